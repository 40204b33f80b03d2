/*
 * Robolectric tests drive the payment screens: a typed number or a scanned QR code opens
 * MerchantPay, which pays from the wallet or hands off to an online gateway screen, and successful
 * payments open a done screen and appear in the passbook. Before each test, setUp resets the
 * server, saves user 1 as logged in, enables the camera feature and grants camera and SMS
 * permissions. After each test, tearDown sets the gateway back to declining and points the
 * JVM-wide HTTP proxy property at the server again, so a test's Proxy.noServer or approval setting
 * cannot leak into the next test. RuntimeGrants makes permission checks follow runtime grants, and
 * DeviceContacts serves contacts from an in-memory SQLite database.
 */
package com.cytetor.payyou.helpinghands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import paymentgateway.PaymentGateway;

/** Pay, pay a merchant, passbook and online payments, with their branches. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk the queue and
     * return null once it is empty. Tests rely on that null to prove no screen was started.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Searches under android.R.id.content, the activity's own layout, and then delegates to the
     * View overload.
     */
    private static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View view, int id) {
        // The cast fails if the id is not a TextView, and the call throws NullPointerException if
        // the id is absent from the view tree.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String balance(Activity merchantPay) {
        // The field is treated as not yet loaded while it reads "0", so this waits for another
        // value and then reads it again. A wallet whose real balance is 0 cannot be read through
        // this helper.
        AppHost.waitFor(() -> !text(merchantPay, R.id.walletbalancemerchat).equals("0"));
        return text(merchantPay, R.id.walletbalancemerchat);
    }

    private static Activity merchantPay() {
        // The payee 9811100002 has merchant "no", the same extras PayActivity sends for a typed
        // number.
        Intent intent = new Intent(app(), MerchantPay.class).putExtra("emailid", "9811100002").putExtra("merchant", "no");
        Activity pay = AppHost.open(intent);
        // After reset the payer's wallet is expected to hold 5000. Later tests derive their
        // expected balances from this, e.g. 5000 - 2000 = 3000.
        assertEquals("5000", balance(pay));
        return pay;
    }

    private static void touch(View view, float x) {
        // A down event followed by an up event at x, at half the view's height, makes a tap. For
        // example, x = width - 1 hits the rightmost pixel, where a right compound drawable sits.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
        }
    }

    @Before
    public void setUp() {
        // Resets the server so balances and the passbook start from the seed in every test.
        AppHost.server().reset();
        Saved.user("1", "UQ7F3A91C2", "9811100001", "12 Park Street");
        // The QR scanner on PayActivity needs the camera feature reported as present.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // READ_CONTACTS is deliberately not granted here, so
        // contactsIconAsksPermissionThenOpensPicker can observe the permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void tearDown() {
        // Tests that call setApproving(true) would otherwise leave later tests expecting "Payment
        // failed" facing an approving gateway.
        PaymentGateway.setApproving(false);
        // Proxy.noServer changes http.proxyPort, a system property that lives for the whole JVM,
        // so it is reset to the server's port after every test.
        Proxy.server();
    }

    @Test
    public void payByNumberOrQrCodeOpensMerchantPay() {
        MainActivity main = (MainActivity) AppHost.launch();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // The notifications tab is expected to start PayActivity.
        PayActivity pay = (PayActivity) AppHost.next();

        ((TextView) pay.findViewById(R.id.enterMobileNumber)).setText("9811100002");
        pay.findViewById(R.id.pay_proceed).performClick();
        Intent byNumber = nextStarted();
        assertEquals(MerchantPay.class.getName(), byNumber.getComponent().getClassName());
        assertEquals("9811100002", byNumber.getStringExtra("emailid"));
        assertEquals("no", byNumber.getStringExtra("merchant"));

        // Calls the scanner callback directly with no corner points. The QR path sends merchant
        // "yes", while the typed-number path above sends "no".
        pay.onQRCodeRead("9811100003", new PointF[0]);
        Intent byQr = nextStarted();
        assertEquals(MerchantPay.class.getName(), byQr.getComponent().getClassName());
        assertEquals("9811100003", byQr.getStringExtra("emailid"));
        assertEquals("yes", byQr.getStringExtra("merchant"));
    }

    /** Runtime grants as on a device (Robolectric's PackageManager grants all the manifest asks). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RuntimeGrants extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String permission, String packageName) {
            // Answers from the application's granted set. A permission not yet passed to
            // grantPermissions therefore reads as denied, as it would at runtime on a device.
            return app().checkSelfPermission(permission);
        }
    }

    @Test
    @Config(shadows = RuntimeGrants.class)
    public void contactsIconAsksPermissionThenOpensPicker() {
        Activity pay = AppHost.open(new Intent(app(), PayActivity.class));
        // Idling the main looper lets layout run, which gives the field a width; the assertion
        // below guards the touch coordinate.
        ShadowLooper.idleMainLooper();
        View number = pay.findViewById(R.id.enterMobileNumber);
        assertTrue(number.getWidth() > 0);
        touch(number, number.getWidth() - 1);
        // With READ_CONTACTS denied, the first tap on the right-hand icon asks for it instead of
        // opening a picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(pay).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any intents queued so far, so the assertNull below judges only the second tap.
        shadowOf(app()).clearNextStartedActivities();

        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        touch(number, number.getWidth() - 1);
        // The permission is now granted, but no activity resolves ACTION_PICK for contacts yet, so
        // nothing starts.
        assertNull(nextStarted());
        ComponentName picker = new ComponentName("contacts.example", "contacts.example.Pick");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_TYPE);
        // Implicit activity intents only match filters that declare CATEGORY_DEFAULT, so without
        // this line the picker would still not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);
        touch(number, number.getWidth() - 1);
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, started.getType());

        // Registers DeviceContacts under the contacts authority so the app's lookups after the
        // pick are served from its tables.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // Returns contact id 2. Both contacts are named "Asha", so the expected 9811100006 can
        // only come from a lookup by id, not by name.
        shadowOf(pay).receiveResult(started, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        assertEquals("9811100006", text(pay, R.id.enterMobileNumber));
    }

    /** The device's contacts: two people of the same name, each with a mobile number of their own. */
    public static class DeviceContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path creates an in-memory database that lasts only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT, data2 INTEGER)");
            db.execSQL("INSERT INTO contacts VALUES (?, ?), (?, ?)", new Object[] {1, "Asha", 2, "Asha"});
            // phones rows are keyed by contact_id; data1 holds the number and data2 the phone
            // type, both mobile here.
            db.execSQL("INSERT INTO phones VALUES (?, ?, ?), (?, ?, ?)", new Object[] {1, "9811100005",
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, 2, "9811100006", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // URIs whose first path segment is "data" go to phones with the caller's selection
            // unchanged, so that selection must name phones columns such as contact_id.
            if (uri.getPathSegments().get(0).equals("data")) {
                return db.query("phones", projection, selection, args, null, null, order);
            }
            // A URI such as contacts/2 has two segments, so the caller's selection is replaced by
            // _id = 2. A bare contacts URI keeps the caller's selection.
            if (uri.getPathSegments().size() > 1) {
                selection = "_id = ?";
                args = new String[] {uri.getLastPathSegment()};
            }
            return db.query("contacts", projection, selection, args, null, null, order);
        }

        /**
         * The remaining overrides return null or 0, so the provider is read-only and writes change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPreviewStopsWhileThePayScreenIsPaused() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class).setup();
        QRCodeReaderView scanner = pay.get().findViewById(R.id.qrdecoderview);
        // surfaceCreated is called directly, which makes the scanner open its camera and start the
        // preview.
        scanner.surfaceCreated(scanner.getHolder());
        // The scanner keeps the camera it opened to itself.
        Object openCamera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "mCameraManager"), "openCamera");
        Camera camera = ReflectionHelpers.callInstanceMethod(openCamera, "getCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing must stop the preview and resuming must restart it on the same Camera object.
        pay.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        pay.resume();
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void walletPaymentRefusedOrLostIsReported() throws Exception {
        Activity pay = merchantPay();
        ((TextView) pay.findViewById(R.id.enter_amountmerchant)).setText("0");
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        AppHost.waitFor(() -> "Invalid amount".equals(ShadowToast.getTextOfLatestToast()));
        // Binds a free loopback port and closes it, so connections through the proxy are refused
        // and the wallet payment fails with "Network error".
        Proxy.noServer();
        ((TextView) pay.findViewById(R.id.enter_amountmerchant)).setText("100");
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        AppHost.waitFor(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the refused nor the failed payment may open a done screen.
        assertNull(nextStarted());
    }

    @Test
    public void merchantPaidByWalletIsChargedAndListedInPassbook() {
        Activity pay = merchantPay();
        // Each preset button writes its amount into the field; the last click leaves 2000.
        int[] presets = {R.id.first_buttonmerchant, R.id.second_buttonmerchant, R.id.third_buttonmerchant};
        String[] amounts = {"1000", "1500", "2000"};
        for (int i = 0; i < 3; i++) {
            pay.findViewById(presets[i]).performClick();
            assertEquals(amounts[i], text(pay, R.id.enter_amountmerchant));
        }
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        // The payment completes asynchronously. peekNextStartedActivity only looks, so
        // AppHost.next can still take the intent afterwards.
        AppHost.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity done = AppHost.next();
        assertTrue(done instanceof Transdone);
        // Kept so the passbook row can be matched to this payment's order.
        String orderId = done.getIntent().getStringExtra("orderid");
        assertEquals("Amount : ₹2000", text(done, R.id.done_amount));
        // Reopening MerchantPay reads the balance again: 5000 - 2000 = 3000.
        assertEquals("3000", balance(AppHost.open(pay.getIntent())));

        done.findViewById(R.id.go_home).performClick();
        MainActivity main = (MainActivity) AppHost.next();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_passbok, 0);
        Activity passbook = AppHost.next();
        RecyclerView list = passbook.findViewById(R.id.records_list);
        AppHost.waitFor(() -> list.getAdapter() != null);
        // Exactly one record is expected, because setUp reset the server's history.
        assertEquals(1, list.getAdapter().getItemCount());
        // Idling lets the RecyclerView lay out and bind row 0 before it is read.
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        assertEquals("Order Id :-" + orderId, text(row, R.id.transactionid));
        assertEquals("2000", text(row, R.id.itemTitle));
        assertEquals("Paid to 9811100002", text(row, R.id.type));
    }

    @Test
    public void merchantPaidOnlineIsDeclinedWithoutCharge() {
        Activity pay = merchantPay();
        pay.findViewById(R.id.second_buttonmerchant).performClick();
        // The online button hands the 1500 preset and the payee number to MerchantPaytm instead of
        // charging the wallet.
        pay.findViewById(R.id.add_money_buttonmerchantonline).performClick();
        Intent online = nextStarted();
        assertEquals(MerchantPaytm.class.getName(), online.getComponent().getClassName());
        assertEquals("1500", online.getStringExtra("txnAmount"));
        assertEquals("9811100002", online.getStringExtra("merchantid"));

        // The gateway is not set to approving here, so the expected outcome is a decline: a toast,
        // the screen finishing and no done screen.
        Activity paytm = AppHost.open(online);
        ShadowLooper.idleMainLooper();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertTrue(paytm.isFinishing());
        assertNull(nextStarted());
        // A declined online payment leaves the wallet at its starting 5000.
        assertEquals("5000", balance(AppHost.open(pay.getIntent())));
    }

    @Test
    public void onlinePaymentsDeclineOrOpenTheirDoneScreen() {
        List<Intent> payments = new ArrayList<>();
        // Checksum carries the wallet split (deductAmount as a String, walletRemaining as a
        // double, walletFlag), while the other two carry txnAmount.
        payments.add(new Intent(app(), Checksum.class).putExtra("orderid", "C1").putExtra("custid", "1")
                .putExtra("deductAmount", "250.0").putExtra("walletRemaining", 0.0).putExtra("walletFlag", "2"));
        payments.add(new Intent(app(), AddMoneyPaytm.class).putExtra("orderid", "A1").putExtra("custid", "1")
                .putExtra("txnAmount", "300"));
        payments.add(new Intent(app(), MerchantPaytm.class).putExtra("orderid", "M1").putExtra("custid", "1")
                .putExtra("txnAmount", "400").putExtra("merchantid", "9811100002").putExtra("merchant", "no"));
        // A Checksum payment leads to Orderdone; both wallet top-up and merchant payments lead to
        // Transdone.
        Class<?>[] doneScreens = {Orderdone.class, Transdone.class, Transdone.class};
        // Amounts are shown exactly as they were passed, so Checksum's "250.0" keeps its decimal.
        String[] amounts = {"250.0", "300", "400"};
        for (int i = 0; i < 3; i++) {
            // Clears toasts so a "Payment failed" left by the previous iteration cannot satisfy
            // this iteration's check.
            ShadowToast.reset();
            // Set explicitly on every pass because the previous iteration ended with the gateway
            // approving.
            PaymentGateway.setApproving(false);
            Activity declined = AppHost.open(payments.get(i));
            ShadowLooper.idleMainLooper();
            assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
            assertTrue(declined.isFinishing());
            assertNull(nextStarted());

            PaymentGateway.setApproving(true);
            Activity approved = AppHost.open(payments.get(i));
            ShadowLooper.idleMainLooper();
            assertTrue(approved.isFinishing());
            Activity done = AppHost.next();
            assertEquals(doneScreens[i], done.getClass());
            assertEquals(payments.get(i).getStringExtra("orderid"), done.getIntent().getStringExtra("orderid"));
            assertEquals("Amount : ₹" + amounts[i], text(done, R.id.done_amount));
        }
    }

    @Test
    public void emptyOrTooLargeInputIsRefused() {
        Activity payActivity = AppHost.open(new Intent(app(), PayActivity.class));
        payActivity.findViewById(R.id.pay_proceed).performClick();
        // An empty number is refused before MerchantPay is opened.
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        Activity pay = merchantPay();
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        // The wallet button and the online button use different messages for an empty amount.
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.add_money_buttonmerchantonline).performClick();
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        ((TextView) pay.findViewById(R.id.enter_amountmerchant)).setText("5001");
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        assertEquals("Wallet amount is insufficient to pay", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void customEditTextReportsLeftAndRightDrawableTouches() {
        CustomEditText edit = new CustomEditText(app());
        ColorDrawable icon = new ColorDrawable();
        // A 40-pixel icon is placed on both sides of a 400-pixel-wide field, so the left icon
        // covers x 0–40 and the right icon covers x 360–400.
        icon.setBounds(0, 0, 40, 40);
        edit.setCompoundDrawables(icon, null, icon, null);
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 60);
        List<DrawableClickListener.DrawablePosition> hits = new ArrayList<>();
        edit.setDrawableClickListener(hits::add);

        // x = 5 falls on the left icon, 395 on the right icon and 200 on neither, so exactly LEFT
        // and then RIGHT are reported, in that order.
        touch(edit, 5);
        touch(edit, 395);
        touch(edit, 200);
        assertEquals(List.of(DrawableClickListener.DrawablePosition.LEFT, DrawableClickListener.DrawablePosition.RIGHT), hits);
    }
}
