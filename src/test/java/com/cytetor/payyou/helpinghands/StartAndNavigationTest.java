/*
 * Robolectric tests that drive the app's screens the way a user would: they launch through
 * AppHost, click views or pick bottom-bar, drawer and options-menu items, and then check the
 * fragment in nav_frame, the action-bar title, the latest toast, whether an activity is finishing,
 * or the class that Saved.startedClass() reports. Where the start state matters, a test calls
 * Saved.run(n) before AppHost.launch(). The first test makes no such call, and there launch yields
 * LoginActivity.
 */
package com.cytetor.payyou.helpinghands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start, the guest start and the main navigation. */
@RunWith(RobolectricTestRunner.class)
public class StartAndNavigationTest {

    /**
     * Robolectric's application context, used below to reach the package manager and the package
     * name.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Fragment shownFragment(MainActivity main) {
        // A selection commits its fragment transaction asynchronously, so the main looper is
        // drained first; otherwise the lookup could still return the previous tab's fragment.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_frame);
    }

    @Test
    public void startWithoutSavedStateOpensLogin() {
        assertTrue(AppHost.launch() instanceof LoginActivity);
    }

    @Test
    public void doItLaterOpensGuestMainAndBackOnLoginReturnsThere() {
        Activity login = AppHost.launch();
        login.findViewById(R.id.doItLater).performClick();
        // After the guest path, Saved.run() reads back 1, the same value the guest tests below
        // seed with Saved.run(1).
        assertEquals(1, Saved.run());
        assertTrue(login.isFinishing());

        // The click must both finish login and start MainActivity, which AppHost.next() hands back
        // here.
        MainActivity main = (MainActivity) AppHost.next();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The guest header is expected to show the create-account and help views before main_login
        // is used.
        assertNotNull(drawer.getHeaderView(0).findViewById(R.id.createAccunt));
        assertNotNull(drawer.getHeaderView(0).findViewById(R.id.help));
        drawer.getHeaderView(0).findViewById(R.id.main_login).performClick();

        Activity loginAgain = AppHost.next();
        loginAgain.onBackPressed();
        assertTrue(AppHost.next() instanceof MainActivity);
    }

    @Test
    public void bottomBarOpensEachTab() throws Exception {
        Saved.run(3);
        MainActivity main = (MainActivity) AppHost.launch();
        assertTrue(shownFragment(main) instanceof HomeFragment);
        BottomNavigationView bar = main.findViewById(R.id.navigation);

        // setSelectedItemId fires the item-selected listener just as a tap would, so each step
        // below exercises the real tab switch.
        bar.setSelectedItemId(R.id.navigation_dashboard);
        assertTrue(shownFragment(main) instanceof ScanFragment);
        assertEquals("Quickpay Store", main.getSupportActionBar().getTitle());

        bar.setSelectedItemId(R.id.profile);
        assertTrue(shownFragment(main) instanceof ProfileFragment);

        bar.setSelectedItemId(R.id.navigation_notifications);
        // This tab swaps no fragment. Instead it starts PayActivity, so the check is on the
        // started class.
        assertEquals(PayActivity.class, Saved.startedClass());

        bar.setSelectedItemId(R.id.more);
        assertTrue(shownFragment(main) instanceof MoreFragment);
        // Seeing "More" right after the dashboard title shows that each tab sets its own title.
        assertEquals("More", main.getSupportActionBar().getTitle());

        bar.setSelectedItemId(R.id.navigation_home);
        assertTrue(shownFragment(main) instanceof HomeFragment);
    }

    @Test
    public void loggedInDrawerItemsOpenTheirScreens() throws Exception {
        Saved.run(3);
        MainActivity main = (MainActivity) AppHost.launch();
        // LinkedHashMap keeps insertion order, so the items are triggered in the listed order.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_profile, ProfileActivity.class);
        screens.put(R.id.nav_order, OrderStatementActivity.class);
        screens.put(R.id.nav_passbok, PassbookActivity.class);
        screens.put(R.id.nav_checkout, CheckoutActivity.class);
        screens.put(R.id.help, MLMSupportActivity.class);
        screens.put(R.id.joinmember, MLMLegalActivity.class);
        screens.put(R.id.aboutus, AboutusActivity.class);
        screens.put(R.id.contactus, ContactusActivity.class);
        screens.put(R.id.returnrefund, ReturnRefundActivity.class);
        screens.put(R.id.privacy, PrivacyActivity.class);
        screens.put(R.id.terms, TermsActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // With flags 0, performIdentifierAction runs the item's listener as a tap does. Each
            // assert reads the most recently started class, so it checks only what this item
            // started.
            drawer.getMenu().performIdentifierAction(screen.getKey(), 0);
            assertEquals(screen.getValue(), Saved.startedClass());
        }

        // Cashback goes through the activity's options menu here. When the drawer item is used in
        // the guest state, it opens a side panel instead (see the next test).
        shadowOf(main).clickMenuItem(R.id.cashback);
        assertEquals(MyTeamActivity.class, Saved.startedClass());

        // This item runs last because it ends the session: it starts login, leaves Saved.run() at
        // 0 and finishes main, so no later item could be exercised.
        drawer.getMenu().performIdentifierAction(R.id.more, 0);
        assertEquals(LoginActivity.class, Saved.startedClass());
        assertEquals(0, Saved.run());
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestCashbackItemOpensTheEndPanel() throws Exception {
        Saved.run(1);
        MainActivity main = (MainActivity) AppHost.launch();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        NavigationView panel = main.findViewById(R.id.nav_view_cashback);
        assertNotNull(panel.getHeaderView(0).findViewById(R.id.main_login_cashback));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.cashback, 0);
        // DrawerLayout opens by animated scrolling. Each pass advances the clock by one 16 ms
        // frame and steps the settle with computeScroll, so 30 passes give 480 ms. isDrawerOpen
        // only becomes true once the panel has fully opened.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.END));

        panel.getHeaderView(0).findViewById(R.id.createAccunt_cashback).performClick();
        assertEquals(CreateAccountActivity.class, Saved.startedClass());
    }

    @Test
    public void backTwiceOnHomeExits() {
        Saved.run(1);
        MainActivity main = (MainActivity) AppHost.launch();
        // The clock does not move between the presses. The first press only shows the toast and
        // keeps the activity; the second press finishes it.
        main.onBackPressed();
        assertEquals("Press back once more to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyActivityOpens() throws Exception {
        Saved.run(3);
        AppHost.server();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CategoryItem product = new CategoryItem();
        product.setProductName("Tea");
        // One shared set of extras is copied into every launch, so any activity that reads one of
        // these keys finds it. The product is stored under the key "CategoryItem", its simple
        // class name.
        Intent extras = new Intent()
                .putExtra("emailid", "9811100009").putExtra("merchant", "no").putExtra("orderid", "A1")
                .putExtra("totalAmount", "10").putExtra("deductAmount", "10").putExtra("txnAmount", "10")
                .putExtra(CategoryItem.class.getSimpleName(), product);
        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Pinning the count to 34 makes this test fail whenever an activity is added to or removed
        // from the manifest, until the number is updated.
        assertEquals(34, activities.length);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent(extras).setClassName(app(), info.name);
            // Each manifest entry must open as exactly that class, so a launch that comes back as
            // a different class fails on the name.
            assertEquals(info.name, AppHost.open(intent).getClass().getName());
        }
    }
}
