/*
 * Robolectric tests that drive the log-in, create-account, forgot-password and profile screens
 * through their real widgets, against the server AppHost starts. They check what the app saves,
 * shows and opens next. Helpers type into fields, click, and wait on the main looper for dialogs,
 * toasts or finishing screens, since answers arrive asynchronously. OTPs are read back from the
 * server with lastOtp, and wrong OTPs are built so they differ from the real one. Error paths
 * cover form validation messages and failed requests, which must toast and close the wait dialog.
 */
package com.cytetor.payyou.helpinghands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in with OTP, create an account, forgot password, profile; and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test starts from a reset server, because tests here change its data: one registers a
     * new mobile and another replaces a password.
     */
    @Before
    public void resetServer() {
        AppHost.server().reset();
    }

    @After
    public void serverBack() {
        // Runs even after a failing test, so the Proxy.noServer and Proxy.webPage switches in
        // failedRequestsAreReportedAndReleaseTheScreen do not carry over to later tests.
        Proxy.server();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Fills both log-in fields, submits, and waits until the latest dialog is an AlertDialog (the
     * OTP prompt), then returns it. A refused log-in shows no AlertDialog and would time out here
     * after 10 s, so refusal tests wait for the toast instead.
     */
    private static AlertDialog signIn(Activity login, String mobile, String password) {
        type(login, R.id.enter_mobile_number, mobile);
        type(login, R.id.enter_password, password);
        click(login, R.id.login_button);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterOtp(AlertDialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.inputotpvalue)).setText(otp);
        // The positive button submits the typed code for checking.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The failure's message is shown and the "Please Wait..." dialog is gone. */
    private static void reportedAndReleased(String text) {
        // The failure must be reported by this exact toast text, which waitFor matches with
        // equals.
        waitForToast(text);
        // The latest dialog here is the wait dialog opened by the failing request, and it must
        // already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static CharSequence error(Activity a, int layout) {
        // Returns the error a TextInputLayout shows under its field, or null when there is none.
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logInWithOtpSavesUserAndOpensLoggedInMain() {
        Activity login = AppHost.launch();
        // lastOtp is read only after signIn has returned the prompt, so it is the code just issued
        // for that mobile.
        enterOtp(signIn(login, "9811100001", "ravi123"), AppHost.server().lastOtp("9811100001"));
        // The log-in screen finishing marks success; saved data is checked only after that.
        AppHost.waitFor(login::isFinishing);

        SharedPreferences user = Saved.prefs("MyPref");
        assertEquals("1", user.getString("id", null));
        assertEquals("9811100001", user.getString("mobile_number", null));
        assertEquals("ravi@example.com", user.getString("email", null));
        assertEquals("12 Lake Road, Pune", user.getString("address", null));
        assertEquals("Ravi Kumar", user.getString("name", null));
        assertEquals("UQ7F3A91C2", user.getString("user_uniqueid", null));
        // A successful OTP log-in must leave Saved.run() at 3, while the refused-OTP test expects
        // 0.
        assertEquals(3, Saved.run());

        // The next started activity must be MainActivity. Its drawer needs exactly one header
        // showing the app name, plus a profile entry.
        MainActivity main = (MainActivity) AppHost.next();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals(1, drawer.getHeaderCount());
        assertEquals(main.getString(R.string.app_name), ((TextView) drawer.getHeaderView(0)).getText());
        assertNotNull(drawer.getMenu().findItem(R.id.nav_profile));
    }

    @Test
    public void createdAccountCanLogIn() {
        Activity login = AppHost.launch();
        click(login, R.id.create_Account_button);
        Activity create = AppHost.next();
        assertTrue(create instanceof CreateAccountActivity);
        type(create, R.id.enter_name, "Nila Rao");
        type(create, R.id.enter_mobile_number, "9811100009");
        type(create, R.id.enter_email, "nila@example.com");
        type(create, R.id.enter_password, "nila123");
        click(create, R.id.create_account_button);
        // The form finishing is the sign the account was created. The next activity started is the
        // log-in screen, where the new credentials must reach the OTP prompt.
        AppHost.waitFor(create::isFinishing);

        AlertDialog otp = signIn(AppHost.next(), "9811100009", "nila123");
        assertTrue(otp.isShowing());
        assertNotNull(otp.findViewById(R.id.inputotpvalue));
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        Activity login = AppHost.launch();
        click(login, R.id.trouble_login);
        Activity forgot = AppHost.next();
        type(forgot, R.id.enter_mobile_number, "9811100002");
        click(forgot, R.id.requestotp);
        // The OTP section becomes visible only after the server answers, so the test waits for it
        // before reading lastOtp.
        AppHost.waitFor(() -> forgot.findViewById(R.id.otptext).getVisibility() == View.VISIBLE);
        type(forgot, R.id.otpvalue, AppHost.server().lastOtp("9811100002"));
        click(forgot, R.id.verifyOtp);
        // The new-password fields appear only after the OTP is accepted.
        AppHost.waitFor(() -> forgot.findViewById(R.id.passwordtext).getVisibility() == View.VISIBLE);
        type(forgot, R.id.passwordvalue, "meena456");
        type(forgot, R.id.passwordvalue2, "meena456");
        click(forgot, R.id.updatePassword);
        AppHost.waitFor(forgot::isFinishing);

        // After the update, the forgot screen finishes and opens LoginActivity.
        Activity loginAgain = AppHost.next();
        assertTrue(loginAgain instanceof LoginActivity);
        type(loginAgain, R.id.enter_mobile_number, "9811100002");
        // The previous password must now be refused, and the new one must reach the OTP prompt.
        type(loginAgain, R.id.enter_password, "meena123");
        click(loginAgain, R.id.login_button);
        waitForToast("Invalid mobile number or password");
        assertTrue(signIn(loginAgain, "9811100002", "meena456").isShowing());
    }

    @Test
    public void profileTabShowsUserAndEditSavesIt() {
        // A user saved before launch makes the launcher end on MainActivity, as the cast requires.
        Saved.user("1", "UQ7F3A91C2", "9811100001", "12 Lake Road, Pune");
        MainActivity main = (MainActivity) AppHost.launch();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.profile);
        // Idles the main looper so the profile tab's content is shown before its texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("User 1", text(main, R.id.name));
        assertEquals("User 1", text(main, R.id.displayname));
        assertEquals("9811100001", text(main, R.id.mobile));
        assertEquals("user1@example.com", text(main, R.id.email));

        click(main, R.id.profile_edit);
        Activity edit = AppHost.next();
        assertTrue(edit instanceof ProfileActivity);
        type(edit, R.id.edit_profile_name, "Ravi K");
        type(edit, R.id.email_profile, "rk@example.com");
        type(edit, R.id.edit_profile_address, "9 Hill Road, Pune");
        // Clearing only the name, after filling the other fields, checks that a blank name alone
        // blocks saving. The toast is asserted at once, with no wait, so the check happens before
        // any request.
        type(edit, R.id.edit_profile_name, "");
        click(edit, R.id.profile_save);
        assertEquals("Name Required", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_profile_name, "Ravi K");
        click(edit, R.id.profile_save);
        // A valid save finishes the edit screen. The saved preferences must then hold the edited
        // name, email and address, and keep the unedited mobile.
        AppHost.waitFor(edit::isFinishing);

        SharedPreferences user = Saved.prefs("MyPref");
        assertEquals("Ravi K", user.getString("name", null));
        assertEquals("rk@example.com", user.getString("email", null));
        assertEquals("9 Hill Road, Pune", user.getString("address", null));
        assertEquals("9811100001", user.getString("mobile_number", null));
        // Saving returns to a fresh MainActivity.
        assertTrue(AppHost.next() instanceof MainActivity);
    }

    @Test
    public void loginFormChecksMobileAndPassword() {
        Activity login = AppHost.launch();
        // Each click reports only the first failing check, in the order empty mobile, wrong-length
        // mobile, then empty password.
        click(login, R.id.login_button);
        assertEquals("Mobile Number is not empty", error(login, R.id.text_input_mobile));
        // Nine digits, one short, gives the "InCorrect" message rather than the empty one.
        type(login, R.id.enter_mobile_number, "981110000");
        click(login, R.id.login_button);
        assertEquals("Mobile Number InCorrect", error(login, R.id.text_input_mobile));
        type(login, R.id.enter_mobile_number, "9811100001");
        click(login, R.id.login_button);
        assertEquals("password is not empty", error(login, R.id.text_input_password));
        // None of these invalid submissions opened any dialog, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordAndWrongOtpAreRefused() {
        Activity login = AppHost.launch();
        type(login, R.id.enter_mobile_number, "9811100001");
        type(login, R.id.enter_password, "wrong1");
        click(login, R.id.login_button);
        // A wrong password gets a toast and no OTP prompt.
        waitForToast("Invalid mobile number or password");

        AlertDialog dialog = signIn(login, "9811100001", "ravi123");
        // The wrong code always differs from the issued one: "1111" when the OTP is "0000",
        // otherwise "0000".
        enterOtp(dialog, AppHost.server().lastOtp("9811100001").equals("0000") ? "1111" : "0000");
        waitForToast("OTP Not valid");
        // A refused OTP keeps the log-in screen open and saves nothing that Saved.run() counts.
        assertFalse(login.isFinishing());
        assertEquals(0, Saved.run());
    }

    @Test
    public void forgotPasswordRefusesWrongOtpAndDifferentPasswords() {
        Activity login = AppHost.launch();
        click(login, R.id.trouble_login);
        Activity forgot = AppHost.next();
        type(forgot, R.id.enter_mobile_number, "9811100099");
        click(forgot, R.id.requestotp);
        // An unregistered mobile is refused by the server, and the OTP section stays GONE.
        waitForToast("User not registered");
        assertEquals(View.GONE, forgot.findViewById(R.id.otptext).getVisibility());
        type(forgot, R.id.enter_mobile_number, "9811100003");
        click(forgot, R.id.requestotp);
        AppHost.waitFor(() -> forgot.findViewById(R.id.verifyOtp).getVisibility() == View.VISIBLE);
        String otp = AppHost.server().lastOtp("9811100003");
        type(forgot, R.id.otpvalue, otp.equals("0000") ? "1111" : "0000");
        click(forgot, R.id.verifyOtp);
        // A wrong OTP must not reveal the new-password fields.
        waitForToast("OTP Not valid");
        assertEquals(View.GONE, forgot.findViewById(R.id.passwordtext).getVisibility());

        type(forgot, R.id.otpvalue, otp);
        click(forgot, R.id.verifyOtp);
        AppHost.waitFor(() -> forgot.findViewById(R.id.updatePassword).getVisibility() == View.VISIBLE);
        type(forgot, R.id.passwordvalue, "arjun456");
        type(forgot, R.id.passwordvalue2, "arjun789");
        click(forgot, R.id.updatePassword);
        // The mismatch is caught on the device, so the toast is checked at once. ShadowToast.reset
        // clears it, so the second check cannot pass on the first toast.
        assertEquals("Password Not match", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Passwords that differ only in letter case also count as not matching.
        type(forgot, R.id.passwordvalue2, "ARJUN456");
        click(forgot, R.id.updatePassword);
        assertEquals("Password Not match", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void failedRequestsAreReportedAndReleaseTheScreen() throws Exception {
        Activity login = AppHost.launch();
        type(login, R.id.enter_mobile_number, "9811100001");
        type(login, R.id.enter_password, "ravi123");
        // Proxy.noServer must lead to "Network error" and Proxy.webPage to the screen's own
        // read-failure message. In both cases the wait dialog must close, so the screen stays
        // usable for a retry.
        Proxy.noServer();
        click(login, R.id.login_button);
        reportedAndReleased("Network error");
        Proxy.webPage();
        click(login, R.id.login_button);
        reportedAndReleased("Could not sign in");

        click(login, R.id.trouble_login);
        Activity forgot = AppHost.next();
        type(forgot, R.id.enter_mobile_number, "9811100002");
        Proxy.noServer();
        click(forgot, R.id.requestotp);
        reportedAndReleased("Network error");
        // Routing back to the server lets the OTP be issued, so only the verify request is made to
        // fail.
        Proxy.server();
        click(forgot, R.id.requestotp);
        AppHost.waitFor(() -> forgot.findViewById(R.id.verifyOtp).getVisibility() == View.VISIBLE);
        type(forgot, R.id.otpvalue, AppHost.server().lastOtp("9811100002"));
        Proxy.webPage();
        click(forgot, R.id.verifyOtp);
        reportedAndReleased("Could not check the OTP");
    }

    /**
     * The create form checks in the order empty mobile, wrong-length mobile, password, then name.
     * Only then does it send a request; the server refuses a mobile that is already registered,
     * and the form stays open.
     */
    @Test
    public void createAccountChecksFormAndRefusesTakenMobile() {
        click(AppHost.launch(), R.id.create_Account_button);
        Activity form = AppHost.next();
        click(form, R.id.create_account_button);
        assertEquals("Mobile Number is not empty", error(form, R.id.text_input_mobile));
        type(form, R.id.enter_mobile_number, "98111");
        click(form, R.id.create_account_button);
        assertEquals("Mobile Number InCorrect", error(form, R.id.text_input_mobile));
        type(form, R.id.enter_mobile_number, "9811100002");
        click(form, R.id.create_account_button);
        assertEquals("password is not empty", error(form, R.id.text_input_password));
        type(form, R.id.enter_password, "pass12");
        click(form, R.id.create_account_button);
        assertEquals("Name is not empty", error(form, R.id.text_input_name));
        type(form, R.id.enter_name, "Meena Two");
        click(form, R.id.create_account_button);
        waitForToast("Mobile number already registered");
        assertFalse(form.isFinishing());
    }
}
