/*
 * Robolectric tests cover the shop: the home screen's categories and products from the server, the
 * store tab, adding to cart from the product detail screen, cart editing and totals, checkout by
 * wallet or online, the final checkout's wallet split, and the orders lists. The cart lives in
 * MyApplication.myDatabaseAdapter, which every screen shares, and tests seed it directly through
 * cart(). Expected amounts follow from the seed users: user 1's wallet holds 5000, user 2's holds
 * 100, and user 3 has no address. The server is reset before each test, and the proxy is pointed
 * back at the server after each test, so Proxy.noServer cannot outlive the test that used it.
 */
package com.cytetor.payyou.helpinghands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.cytetor.payyou.helpinghands.AppController.MyApplication;
import com.cytetor.payyou.helpinghands.db.MyDatabaseAdapter;
import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;
import com.cytetor.payyou.helpinghands.model.hori.ProductsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shop: home, store, product detail, cart and checkout, final checkout and orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void resetServer() {
        AppHost.server().reset();
    }

    @After
    public void serverBack() {
        Proxy.server();
    }

    private static void user(int n) {
        // Index n - 1 selects seed user n, so only 1 to 3 are valid; any other value throws
        // ArrayIndexOutOfBoundsException. The mobile number becomes 9811100001 to 9811100003, and
        // user 3's empty address sends checkout to the profile screen.
        String[] unique = {"UQ7F3A91C2", "UQ2B8D40E7", "UQ9C1E65F4"};
        String[] address = {"12 Lake Road, Pune", "4 Hill Street, Nagpur", ""};
        Saved.user("" + n, unique[n - 1], "981110000" + n, address[n - 1]);
    }

    /**
     * The price is used as the price, the offer price and the description. The name is "P" + id,
     * which is why cart rows read e.g. "P101". promo may be null, meaning no promo.
     */
    private static CategoryItem item(String pId, String price, String promo, int quantity) {
        CategoryItem item = new CategoryItem();
        item.setPId(pId);
        item.setProductName("P" + pId);
        item.setPrice(price);
        item.setOfferPrice(price);
        item.setPDes(price);
        item.setImage("http://shop.example/images/p" + pId + ".png");
        item.setPromocodevalue(promo);
        item.setProductQuantity(quantity);
        return item;
    }

    private static void smsGranted() {
        // Only some tests grant SMS permissions, through this helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    private static CategoryItem cart(String pId, String price, String promo, int quantity) {
        // Writes straight into the shared cart database and returns the stored item, which a
        // caller can later update or delete, as with tea in cartDatabaseAndTotalRules.
        return MyApplication.myDatabaseAdapter.insertCartProduct(item(pId, price, promo, quantity));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Activity fromDrawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return AppHost.next();
    }

    private static CheckoutActivity withWallet(Activity screen) {
        CheckoutActivity checkout = (CheckoutActivity) screen;
        // walletamount stays empty until the balance has loaded, and placing an order before then
        // is refused. This helper therefore blocks until the balance is present.
        AppHost.waitFor(() -> !checkout.walletamount.isEmpty());
        return checkout;
    }

    private static View row(RecyclerView list, int position) {
        // Idling, then measuring and laying out at 1080×4000, makes the RecyclerView bind the
        // holder for the position. For a position that is not bound,
        // findViewHolderForAdapterPosition returns null and the line throws.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static Bundle started(Class<?> screen) {
        // Takes the next started intent, checks its class and returns its extras. It throws if
        // nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    @Test
    public void homeFillsCategoriesAndOpensStoreAndProduct() {
        user(1);
        MainActivity main = (MainActivity) AppHost.launch();
        RecyclerView slider = main.findViewById(R.id.category_slider);
        RecyclerView rows = main.findViewById(R.id.category_rows);
        // Waits until the server's categories have arrived and the rows adapter is set; the slider
        // and rows are read only after that.
        AppHost.waitFor(() -> rows.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getItemCount());
        assertEquals("Health", text(row(slider, 1), R.id.itemTitle));
        String[] names = {"Dhoop", "Health", "Water"};
        String[] firsts = {"Sandal dhoop sticks", "Green tea", "Mineral water 1 L"};
        int[] counts = {3, 2, 2};
        RecyclerView health = null;
        for (int i = 0; i < 3; i++) {
            View category = row(rows, i);
            RecyclerView products = category.findViewById(R.id.recycler_view_list);
            AppHost.waitFor(() -> products.getAdapter() != null);
            assertEquals(names[i], text(category, R.id.itemTitle));
            assertEquals(counts[i], products.getAdapter().getItemCount());
            assertEquals(firsts[i], text(row(products, 0), R.id.ImageNameTextView));
            // Keeps the Health row's product list (row 1) for the product click below.
            health = i == 1 ? products : health;
        }

        // The second Health product is expected to open its detail screen with "Herbal tonic".
        row(health, 1).performClick();
        assertEquals("Herbal tonic", text(AppHost.next(), R.id.product_name));

        // Rebinding the category rows must not start new Volley NetworkDispatcher threads.
        // Creating a request queue per bind would raise this count.
        long volleyThreads = volleyThreads();
        rows.getAdapter().notifyDataSetChanged();
        row(rows, 2);
        assertEquals(volleyThreads, volleyThreads());

        // The third slider item's image is expected to swap ScanFragment into nav_frame rather
        // than start an activity.
        row(slider, 2).findViewById(R.id.categort_image).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_frame) instanceof ScanFragment);
    }

    private static long volleyThreads() {
        // Counts live threads of the NetworkDispatcher type across the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void storeTabShowsMerchantsCashbackAndStores() {
        user(1);
        MainActivity main = (MainActivity) AppHost.launch();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        ShadowLooper.idleMainLooper();
        RecyclerView stores = main.findViewById(R.id.store_list);
        AppHost.waitFor(() -> stores.getAdapter() != null);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.merchant_list)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.cashback_list)).getAdapter().getItemCount());
        assertEquals(3, stores.getAdapter().getItemCount());
        View store = row(stores, 1);
        assertEquals("Daily Needs", text(store, R.id.store_name));
        assertEquals("21 Market Lane, Nagpur", text(store, R.id.store_address));
        assertEquals("0712345678", text(store, R.id.store_phone_number));
    }

    @Test
    public void addToCartInsertsTheProductThenRaisesItsQuantity() {
        // The product is passed under the key "ProductsItem", the class's simple name.
        ProductsItem product = new ProductsItem();
        product.setPId("202");
        product.setProductName("Herbal tonic");
        product.setPrice("450");
        product.setOfferPrice("400");
        Activity detail = AppHost.open(intent(SubCategoryActivity.class)
                .putExtra(ProductsItem.class.getSimpleName(), product));

        detail.findViewById(R.id.add_to_cart).performClick();
        assertEquals("Added to cart", ShadowToast.getTextOfLatestToast());
        // The first click inserts a row with quantity 1.
        assertEquals(1, MyApplication.myDatabaseAdapter.getCartData().get(0).getProductQuantity());
        // A second click for the same product id raises the quantity to 2 instead of adding a
        // second row. The description keeps the offer price 400, not the price 450.
        detail.findViewById(R.id.add_to_cart).performClick();
        List<CategoryItem> cart = MyApplication.myDatabaseAdapter.getCartData();
        assertEquals(1, cart.size());
        assertEquals("202", cart.get(0).getPId());
        assertEquals("400", cart.get(0).getPDes());
        assertEquals(2, cart.get(0).getProductQuantity());
    }

    @Test
    public void cartShowsRowsAndTotalAndChangesQuantities() {
        user(1);
        // Product 101 costs 120 with a per-unit promo of 20, and product 301 costs 18 × 2, so the
        // total is (120 - 20) + 36 = 136.
        cart("101", "120", "20", 1);
        cart("301", "18", null, 2);
        Activity checkout = fromDrawer((MainActivity) AppHost.launch(), R.id.nav_checkout);
        RecyclerView rows = checkout.findViewById(R.id.recycler_view_check_out);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("P101", text(row(rows, 0), R.id.product_name));
        // The first total is shown with the "₹ " prefix; the totals recomputed after quantity
        // changes are asserted without it.
        assertEquals("₹ 136.0", text(checkout, R.id.total_amount));

        // The quantity rises to 2, so the total is (120 - 20) × 2 + 36 = 236.
        row(rows, 0).findViewById(R.id.image_plus).performClick();
        assertEquals("236.0", text(checkout, R.id.total_amount));
        assertEquals("2", text(row(rows, 0), R.id.product_quantity));
        row(rows, 0).findViewById(R.id.image_minus).performClick();
        // Two decrements from 2 stop at 1, both on screen and in the database, so a quantity never
        // drops below 1 here.
        row(rows, 0).findViewById(R.id.image_minus).performClick();
        assertEquals("136.0", text(checkout, R.id.total_amount));
        assertEquals("1", text(row(rows, 0), R.id.product_quantity));
        assertEquals(1, MyApplication.myDatabaseAdapter.getCartData().get(0).getProductQuantity());

        // Removing product 301 drops its 36, which leaves 100.
        row(rows, 1).findViewById(R.id.remove_product).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("100.0", text(checkout, R.id.total_amount));
        assertEquals("101", MyApplication.myDatabaseAdapter.getCartData().get(0).getPId());
        assertEquals(1, MyApplication.myDatabaseAdapter.getCartData().size());
    }

    @Test
    public void removingAPromoRowLeavesNoPromoOnTheNextOne() {
        user(1);
        cart("101", "120", "20", 1);
        cart("301", "18", null, 2);
        RecyclerView rows = AppHost.open(intent(CheckoutActivity.class)).findViewById(R.id.recycler_view_check_out);
        assertTrue(text(row(rows, 0), R.id.promocodedata).endsWith("₹20"));
        // After the promo row is removed, P301 is bound at position 0 and must show an empty promo
        // text, not the ₹20 left by the removed row.
        row(rows, 0).findViewById(R.id.remove_product).performClick();
        assertEquals("P301", text(row(rows, 0), R.id.product_name));
        assertEquals("", text(row(rows, 0), R.id.promocodedata));
    }

    @Test
    public void payByWalletPlacesTheOrderChargesTheWalletAndListsIt() {
        user(1);
        cart("101", "120", "20", 1);
        cart("301", "18", null, 2);
        MainActivity main = (MainActivity) AppHost.launch();
        CheckoutActivity checkout = withWallet(fromDrawer(main, R.id.nav_checkout));
        checkout.findViewById(R.id.place_order_btn).performClick();
        // Placing the order opens a bottom sheet showing the total (136.0) and the wallet balance
        // (5000.0).
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals("₹136.0", text(sheet.getWindow().getDecorView(), R.id.tv_detail));
        assertEquals("₹5000.0", text(sheet.getWindow().getDecorView(), R.id.walletbalance));

        // In this flow button_close pays from the wallet, while button_ok starts the online
        // Checksum payment.
        sheet.findViewById(R.id.button_close).performClick();
        AppHost.waitFor(checkout::isFinishing);
        // Once the order is placed the cart is empty, and getCartData then returns null rather
        // than an empty list.
        assertNull(MyApplication.myDatabaseAdapter.getCartData());
        Activity done = AppHost.next();
        assertTrue(done instanceof Orderdone);
        assertEquals("Order Id : " + checkout.orderid, text(done, R.id.done_order_id));
        assertEquals("Amount : ₹136.0", text(done, R.id.done_amount));

        CheckoutActivity again = withWallet(fromDrawer(main, R.id.nav_checkout));
        // The wallet is charged 136: 5000 - 136 = 4864.
        assertEquals("4864", again.walletamount);
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_record_found).getVisibility());

        RecyclerView orders = fromDrawer(main, R.id.nav_order).findViewById(R.id.records_list);
        AppHost.waitFor(() -> orders.getAdapter() != null);
        // Two rows are expected: row 0 carries the order id and row 1 the first product's name.
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("Order Id :-" + checkout.orderid, text(row(orders, 0), R.id.orderid));
        assertEquals("P101", text(row(orders, 1), R.id.productname));
    }

    @Test
    public void placeOrderOnlineWithTooSmallWalletAndWithoutAddress() {
        // User 2's wallet of 100 cannot cover the 1000 cart.
        user(2);
        cart("201", "1000", null, 1);
        CheckoutActivity checkout = withWallet(AppHost.open(intent(CheckoutActivity.class)));
        checkout.findViewById(R.id.place_order_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();

        // Online payment sends the full 1000.0 as a String with walletFlag "2".
        sheet.findViewById(R.id.button_ok).performClick();
        Bundle online = started(Checksum.class);
        assertEquals("1000.0", online.get("deductAmount"));
        assertEquals("2", online.get("walletFlag"));

        // Paying by wallet with 100 against 1000 closes the sheet and shows the
        // insufficient-balance alert.
        sheet.findViewById(R.id.button_close).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unsufficient Balance", text(alert.getWindow().getDecorView(), R.id.alertTitle));
        assertFalse(sheet.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting the alert starts a top-up for the shortfall: 1000 - 100 = 900.
        assertEquals("900.0", started(AddMoneyPaytm.class).get("txnAmount"));

        // User 3 has an empty address, so placing the order opens ProfileActivity and shows a
        // toast instead of the sheet.
        user(3);
        withWallet(AppHost.open(intent(CheckoutActivity.class))).findViewById(R.id.place_order_btn).performClick();
        started(ProfileActivity.class);
        assertEquals("Please Enter Address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finalCheckoutPaysOnlineWithTheWalletSplit() {
        user(2);
        cart("201", "1000", null, 1);
        cart("101", "120", null, 1);
        FinalCheckoutActivity screen = (FinalCheckoutActivity) AppHost.open(intent(FinalCheckoutActivity.class));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view_check_out)).getAdapter().getItemCount());
        // The total is 1000 + 120 = 1120.
        assertEquals("1120.0", text(screen, R.id.total_amount));
        AppHost.waitFor(() -> !screen.walletamount.isEmpty());

        screen.findViewById(R.id.place_order_btn).performClick();
        Bundle pay = started(Checksum.class);
        // The wallet's 100 is used first, so 1120 - 100 = 1020 goes online and 0 remains. Here
        // deductAmount is a Double with walletFlag "1", unlike CheckoutActivity's String.
        assertEquals(1020.0, pay.get("deductAmount"));
        assertEquals(0.0, pay.get("walletRemaining"));
        assertEquals("1", pay.get("walletFlag"));

        user(1);
        FinalCheckoutActivity covered = (FinalCheckoutActivity) AppHost.open(intent(FinalCheckoutActivity.class));
        AppHost.waitFor(() -> !covered.walletamount.isEmpty());
        covered.findViewById(R.id.place_order_btn).performClick();
        Bundle walletOnly = started(Checksum.class);
        assertEquals(0.0, walletOnly.get("deductAmount"));
        // User 1's 5000 covers the 1120, so nothing goes online and 5000 - 1120 = 3880 remains.
        assertEquals(3880.0, walletOnly.get("walletRemaining"));
    }

    @Test
    public void placeOrderWaitsForTheWalletBalance() throws Exception {
        user(1);
        smsGranted();
        cart("101", "120", null, 1);
        // With no server the balance never loads, so both checkout screens must refuse with a
        // toast and start nothing.
        Proxy.noServer();
        CheckoutActivity checkout = (CheckoutActivity) AppHost.open(intent(CheckoutActivity.class));
        checkout.findViewById(R.id.place_order_btn).performClick();
        assertEquals("Wallet balance not loaded yet, please try again", ShadowToast.getTextOfLatestToast());
        FinalCheckoutActivity last = (FinalCheckoutActivity) AppHost.open(intent(FinalCheckoutActivity.class));
        // Clears toasts so the assertion below sees FinalCheckoutActivity's toast, not
        // CheckoutActivity's.
        ShadowToast.reset();
        last.findViewById(R.id.place_order_btn).performClick();
        assertEquals("Wallet balance not loaded yet, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Proxy.server();
        // With the server restored, the test expects walletamount to fill after the retry click.
        last.findViewById(R.id.place_order_btn).performClick();
        AppHost.waitFor(() -> !last.walletamount.isEmpty());
    }

    @Test
    public void orderRefusedByTheServerKeepsTheCart() {
        user(2);
        smsGranted();
        cart("301", "18", null, 2);
        // Checkout loads user 2's balance of 100 before the wallet is spent elsewhere.
        CheckoutActivity checkout = withWallet(AppHost.open(intent(CheckoutActivity.class)));
        Activity pay = AppHost.open(intent(MerchantPay.class).putExtra("emailid", "9811100001").putExtra("merchant", "no"));
        AppHost.waitFor(() -> text(pay, R.id.walletbalancemerchat).equals("100"));
        ((TextView) pay.findViewById(R.id.enter_amountmerchant)).setText("90");
        // Paying 90 to user 1 leaves 10 on the server, while checkout still holds the earlier 100.
        pay.findViewById(R.id.add_money_buttonmerchant).performClick();
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(Transdone.class);

        checkout.findViewById(R.id.place_order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close).performClick();
        // The server refuses the 36 order because only 10 remains, so the screen stays open, the
        // cart keeps quantity 2 and no done screen starts.
        AppHost.waitFor(() -> "Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(checkout.isFinishing());
        assertEquals(2, MyApplication.myDatabaseAdapter.getCartData().get(0).getProductQuantity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void transactionButtonsOpenOrders() {
        user(1);
        Activity transactions = AppHost.open(intent(TRanstionsActivity.class));
        // Every one of the five report buttons is expected to start OrderStatementActivity.
        for (int id : new int[] {R.id.shopping_order, R.id.money_transfer, R.id.cashback_report,
                R.id.booking_statement, R.id.earning_reports}) {
            transactions.findViewById(id).performClick();
            started(OrderStatementActivity.class);
        }
        transactions.findViewById(R.id.shopping_order).performClick();
        Activity orders = AppHost.next();
        AppHost.waitFor(() -> ((RecyclerView) orders.findViewById(R.id.records_list)).getAdapter() != null);
        // User 1 has no orders after the reset, so the orders screen shows its empty-state view.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.no_records).getVisibility());
    }

    @Test
    public void cartDatabaseAndTotalRules() {
        MyDatabaseAdapter db = MyApplication.myDatabaseAdapter;
        // An empty cart database returns null.
        assertNull(db.getCartData());
        user(1);
        CheckoutActivity checkout = (CheckoutActivity) AppHost.open(intent(CheckoutActivity.class));
        // The promo applies per unit: (120 - 20) × 3 = 300, and without a promo 120 × 3 = 360.
        assertEquals(300.0, checkout.calculateTotalAmount(Collections.singletonList(item("101", "120", "20", 3))), 0);
        assertEquals(360.0, checkout.calculateTotalAmount(Collections.singletonList(item("101", "120", null, 3))), 0);

        cart("101", "120", null, 1);
        CategoryItem tea = cart("201", "1000", null, 1);
        cart("301", "18", null, 1);
        // isProductAdded matches by product id and reports the stored quantity, 1, not the 9
        // passed in.
        assertTrue(db.isProductAdded(item("201", "1000", null, 9)).isRowIDExist());
        assertEquals(1, db.isProductAdded(item("201", "1000", null, 9)).getProductQuantity());
        assertFalse(db.isProductAdded(item("999", "1", null, 1)).isRowIDExist());
        tea.setProductQuantity(5);
        db.updateCartProductQuantity(tea);
        assertEquals(5, db.isProductAdded(item("201", "1000", null, 1)).getProductQuantity());

        // Deleting 201 leaves the other rows in insertion order, 101 then 301.
        db.deleteCartValue(tea);
        List<String> ids = new ArrayList<>();
        for (CategoryItem left : db.getCartData()) {
            ids.add(left.getPId());
        }
        assertEquals(Arrays.asList("101", "301"), ids);
        // deleteCartValue returns a non-null result for an item read back from the database, and
        // that item is then removed.
        assertNotNull(db.deleteCartValue(db.isProductAdded(item("301", "18", null, 1))));
        assertEquals("101", db.getCartData().get(0).getPId());
        assertEquals(1, db.getCartData().size());
    }
}
