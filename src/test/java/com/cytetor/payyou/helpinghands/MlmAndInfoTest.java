/*
 * Robolectric tests for the MLM screens and the information pages, checking which screen or intent
 * each entry starts. The More tab leads to an MLM log-in and then to a nine-row MLM menu, each row
 * tapped in turn. One row starts a share chooser instead of a screen. Other tests open screens
 * from explicit intents and press their buttons, and the last walks the info pages reached from
 * the More list and the drawer.
 */
package com.cytetor.payyou.helpinghands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The MLM screens and the information pages. */
@RunWith(RobolectricTestRunner.class)
public class MlmAndInfoTest {

    @Before
    public void resetServer() {
        // Resets the server before each test so each starts from the same data.
        AppHost.server().reset();
    }

    private static ListView moreList(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.more);
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.more_list);
    }

    private static void click(ListView list, int position) {
        // Idling first lets the list lay out its child rows, which performItemClick and row rely
        // on.
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(position);
    }

    private static String row(ListView list, int position) {
        // getChildAt counts only laid-out children, so a position works as an index only for rows
        // on screen.
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    @Test
    public void moreTabMlmLoginOpensEachMlmScreen() throws Exception {
        // Set before launch; with it, launch ends on MainActivity, as the cast requires.
        Saved.run(1);
        ListView more = moreList((MainActivity) AppHost.launch());
        assertEquals("MLM login", row(more, 0));
        click(more, 0);
        Activity login = AppHost.next();
        assertTrue(login instanceof MLMLoginActivity);
        login.findViewById(R.id.login_mlm_button).performClick();
        // The MLM log-in button finishes its screen at once, with no request to wait for, and
        // starts MLMMainActivity.
        assertTrue(login.isFinishing());

        Activity mlm = AppHost.next();
        assertTrue(mlm instanceof MLMMainActivity);
        ListView list = mlm.findViewById(R.id.moreList);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Generate MPIN", row(list, 0));
        // Order must match the menu rows. null marks row 2, which shares instead of opening a
        // screen.
        Class<?>[] screens = {GenerateMPINActivity.class, RewordActivity.class, null, MyTeamActivity.class,
                UpgradeActivity.class, BankDetailActivity.class, TRanstionsActivity.class,
                MonthlyBussinessActivity.class, PassbookActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(list, i);
            if (screens[i] != null) {
                assertEquals(screens[i], Saved.startedClass());
                continue;
            }
            // Row 2 starts a chooser wrapping an ACTION_SEND intent whose text contains a
            // "referrer=" parameter.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referrer="));
        }
    }

    @Test
    public void generateMpinButtonShowsToast() {
        Activity mpin = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GenerateMPINActivity.class));
        // The button is taken by position as the second child of the layout root, because the test
        // has no id to find it by.
        ViewGroup form = (ViewGroup) ((ViewGroup) mpin.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(1).performClick();
        assertEquals("Suceess Page come", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transactionButtonsOpenOrderStatement() throws Exception {
        Activity trans = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TRanstionsActivity.class));
        int[] buttons = {R.id.shopping_order, R.id.money_transfer, R.id.cashback_report,
                R.id.booking_statement, R.id.earning_reports};
        for (int button : buttons) {
            trans.findViewById(button).performClick();
            // Each of the five buttons must start OrderStatementActivity.
            assertEquals(OrderStatementActivity.class, Saved.startedClass());
        }
    }

    @Test
    public void infoPagesShowTitleAndTextAndUpFinishes() {
        // A saved user makes launch end on MainActivity, which owns both the More list and the
        // drawer.
        Saved.user("1", "UQ7F3A91C2", "9811100001", "12 Park Road");
        MainActivity main = (MainActivity) AppHost.launch();
        ListView more = moreList(main);
        String[] titles = {"About us", "Contact us", "Return & refund", "Privacy", "Terms", "Support", "Join member"};
        int[] drawerItems = {R.id.help, R.id.joinmember};
        for (int i = 0; i < titles.length; i++) {
            // Titles 0 to 4 come from More rows 1 to 5, since row 0 is MLM login; for example, i =
            // 2 ("Return & refund") clicks row 3. Titles 5 and 6 come from the drawer's help and
            // joinmember items.
            if (i < 5) {
                click(more, i + 1);
            } else {
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                        .performIdentifierAction(drawerItems[i - 5], 0);
            }
            AppCompatActivity page = (AppCompatActivity) AppHost.next();
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
            // Each page must show a title matching its entry and some non-empty info text.
            assertFalse(((TextView) page.findViewById(R.id.info_text)).getText().toString().isEmpty());
            // The up item must finish the page, so the next page starts from MainActivity again.
            shadowOf(page).clickMenuItem(android.R.id.home);
            assertTrue(page.isFinishing());
        }
    }
}
