/*
 * Runs the cart checkout screen. It lists the cart items stored on the device and totals them,
 * then fetches the user's wallet balance with Volley. When Place Order is tapped it opens a bottom
 * sheet with two choices. Online payment hands off to the Checksum activity. Wallet payment posts
 * the order to the server when the balance covers the total, or offers to add money when it does
 * not. walletamount is filled in asynchronously by the wallet request, and generateCheckSum will
 * not proceed until it is set.
 */
package com.cytetor.payyou.helpinghands;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetor.payyou.helpinghands.Adapter.CheckOutAdapter;
import com.cytetor.payyou.helpinghands.AppController.MyApplication;
import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on the Place Order button and receives updatedCategoryList callbacks from
 * CheckOutAdapter when the adapter changes the list.
 */
public class CheckoutActivity extends AppCompatActivity implements View.OnClickListener, CheckOutAdapter.CheckOutAdapterInterFace {

    private static final String TAG = CheckoutActivity.class.getSimpleName();
    private TextView no_record_found, total_amount;
    private Button place_order_btn;
    private LinearLayout layout_total;
    private RecyclerView recycler_view_check_out;
    private List<CategoryItem> categoryItemList;
    private CheckOutAdapter checkOutAdapter;
    /**
     * Running order total, rebuilt from scratch by calculateTotalAmount. The bottom sheet, the
     * wallet comparison and the order request all read it.
     */
    private double totalAmount = 0d;

    private TextView promocodedata;
    private ImageView ecommerceImage;

    ProgressDialog progressDialog;


    /**
     * user and user_unique come from the "MyPref" preferences in onCreate and identify the user in
     * every server request.
     */
    String user = "";
    String user_unique = "";
    /**
     * Stays empty until a wallet response arrives. generateCheckSum checks for empty before
     * parsing it.
     */
    String walletamount = "";
    /**
     * Gets a fresh 15-character value each time generateCheckSum runs, and is sent with the
     * payment, add-money and order requests.
     */
    String orderid = "";
    private String orderId;
    private String checksum;
    private String order_ID;
    private String mobile;
    private String email;
    private String coustomerId;
    private String amount;


    /**
     * In the wallet path, deductAmount and walletRemaining both hold balance minus total. For
     * example, a balance of 500 and a total of 320 give 180 for each.
     */
    Double deductAmount = 0.0;
    /**
     * Set to "1" by the wallet path. The online path sends "2" in its intent and resets this field
     * to "0".
     */
    String walletFlag = "0";
    Double walletRemaining = 0.0;

    private BottomSheetDialog mBottomSheetDialog;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        queue = Volley.newRequestQueue(this);
        getSupportActionBar().setTitle("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
        // A null list is treated as an empty cart and shows the no-record views instead of the
        // list.
        categoryItemList = MyApplication.myDatabaseAdapter.getCartData();
        ecommerceImage = findViewById(R.id.ecommerceImage);


        if (categoryItemList != null) {
            no_record_found.setVisibility(View.GONE);
            ecommerceImage.setVisibility(View.GONE);
            layout_total.setVisibility(View.VISIBLE);
            recycler_view_check_out.setVisibility(View.VISIBLE);

            total_amount.setText("\u20B9 " + calculateTotalAmount(categoryItemList));
            Log.d("image", "" + categoryItemList.get(0).getImage());


            Log.d(TAG, "onOptionsItemSelected: " + categoryItemList.size());
            checkOutAdapter = new CheckOutAdapter(categoryItemList, this, this);
            recycler_view_check_out.setAdapter(checkOutAdapter);

        } else {
            layout_total.setVisibility(View.GONE);
            recycler_view_check_out.setVisibility(View.GONE);
            ecommerceImage.setVisibility(View.VISIBLE);
            no_record_found.setVisibility(View.VISIBLE);
        }


        // Asks for SMS read and receive permissions with request code 101. Setup continues without
        // waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    101);
        }


        // wallet data
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        // Missing keys fall back to "a", and those values are still sent to the wallet request.
        String id = prefs.getString("id", "a");
        String user_uniqueid = prefs.getString("user_uniqueid", "a");
        this.user = id;
        this.user_unique = user_uniqueid;
        // onResume runs right after onCreate, so the first start sends two wallet requests. Later
        // resumes refresh the balance, for example after returning from the add-money screen.
        getWalletData(id, user_uniqueid);


        // The sheet is inflated once and reused. generateCheckSum replaces its button listeners on
        // each tap.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);

        // This dialog reference is overwritten by calculateTotalAmount and proccessToCart, which
        // each create their own.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait .....");


    }


    /**
     * Refreshes the balance each time the screen returns to the foreground, using the ids saved in
     * onCreate.
     */
    public void onResume() {
        super.onResume();
        getWalletData(user, user_unique);
    }

    private void init() {
        no_record_found = findViewById(R.id.no_record_found);
        total_amount = findViewById(R.id.total_amount);
        place_order_btn = findViewById(R.id.place_order_btn);
        layout_total = findViewById(R.id.layout_total);
        recycler_view_check_out = findViewById(R.id.recycler_view_check_out);
        recycler_view_check_out.setHasFixedSize(true);
        // Adds spacing between rows through EqualSpacingItemDecoration with an argument of 16.
        recycler_view_check_out.addItemDecoration(new EqualSpacingItemDecoration(16));

        recycler_view_check_out.setLayoutManager(new LinearLayoutManager(this));

        place_order_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // place order
            case R.id.place_order_btn:
                // Despite its name, generateCheckSum here only checks the balance and address,
                // then shows the payment-choice sheet.
                generateCheckSum();

                break;
        }
    }

    @Override
    public void updatedCategoryList(List<CategoryItem> myList, int value) {
        // Called by the adapter after it edits the list. The label is refreshed from the list it
        // passes back.
        totalAmount = 0d;
        total_amount.setText("" + calculateTotalAmount(myList));
        Log.d(TAG, "updatedCategoryList: " + myList.size());


    }

    /**
     * Sums, over every item, the price from getPDes minus the promo value, multiplied by quantity.
     * For example, price "250", promo "50" and quantity 2 add (250 - 50) * 2 = 400. The promo is
     * taken off per unit, before multiplying. An item whose price or promo fails to parse adds
     * nothing and shows a toast, and the loop moves on to the next item.
     */
    public double calculateTotalAmount(List<CategoryItem> myList) {
        totalAmount = 0;
        // A new dialog is shown for each call and hidden, not dismissed, once the loop ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait .....");
        progressDialog.show();
        for (CategoryItem categoryItem : myList) {
            try {
                double amount = Double.parseDouble(categoryItem.getPDes());
                if (categoryItem.getPromocodevalue() != null) {
                    // The promo value is parsed as a whole number, so "12.5" throws and the whole
                    // item is skipped by the catch.
                    amount -= Integer.parseInt(categoryItem.getPromocodevalue());
                }
                int quantity = categoryItem.getProductQuantity();

                amount = amount * quantity;
                totalAmount = totalAmount + amount;

                categoryItem.setProductQuantity(quantity);

                progressDialog.hide();
            } catch (Exception e) {

                progressDialog.hide();
                Toast.makeText(this, "Price format is not supported", Toast.LENGTH_SHORT).show();
            }
        }
        progressDialog.hide();

        return totalAmount;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Makes the action-bar up arrow behave like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void generateCheckSum() {
        // Covers a tap made before the wallet response has arrived. It starts another fetch and
        // returns, so the user has to tap again.
        if (walletamount.isEmpty()) {
            Toast.makeText(this, "Wallet balance not loaded yet, please try again", Toast.LENGTH_SHORT).show();
            getWalletData(user, user_unique);
            return;
        }
        final Double value = Double.parseDouble(walletamount);
        // Each tap generates a new order id, even if the sheet was already shown before.
        orderid = getAlphaNumericString(15);

        ((TextView) mBottomSheetDialog.findViewById(R.id.tv_detail)).setText("\u20B9" + String.valueOf(totalAmount));
        ((TextView) mBottomSheetDialog.findViewById(R.id.walletbalance)).setText("\u20B9" + value);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "MyPref", Context.MODE_PRIVATE);
        // An empty address or the "No Name" default sends the user to ProfileActivity instead of
        // showing the sheet.
        String address = prefs.getString("address", "No Name");

        if (address.isEmpty() || address.equalsIgnoreCase("") || address.equalsIgnoreCase("No Name")) {
            startActivity(new Intent(CheckoutActivity.this, ProfileActivity.class));
            Toast.makeText(this, "Please Enter Address", Toast.LENGTH_LONG).show();
        } else {
            // Online payment: passes the full total as deductAmount, along with whatever
            // walletRemaining holds (0.0 until a wallet payment sets it).
            mBottomSheetDialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local variable hides the field of the same name, so the field is not
                    // changed here.
                    Double deductAmount;

                    deductAmount = totalAmount;

                    Toast.makeText(getApplicationContext(), "Pay By Online", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CheckoutActivity.this, Checksum.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("custid", user);
                    intent.putExtra("deductAmount", deductAmount.toString());
                    intent.putExtra("walletRemaining", walletRemaining);
                    intent.putExtra("user_unique", user_unique);
                    intent.putExtra("walletFlag", "2");
                    walletFlag = "0";
                    startActivity(intent);

                }
            });

            // Wallet payment: re-parses walletamount at tap time, so a balance refreshed since the
            // sheet opened is used.
            mBottomSheetDialog.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Double wallet = Double.parseDouble(walletamount);


                    // A shortfall goes to showAlert. For example, a balance of 100 and a total of
                    // 350 pass 250. A balance equal to the total takes the else branch and leaves
                    // 0.
                    if (wallet < totalAmount) {
                        Double value = totalAmount - wallet;
                        showAlert(value);
                        mBottomSheetDialog.hide();

                    } else {
                        deductAmount = wallet - totalAmount;
                        walletRemaining = deductAmount;
                        walletFlag = "1";
                        Log.d("cartSize", "" + categoryItemList.size());
                        Log.d("cartSize", "" + categoryItemList.get(0).getProductQuantity());

                        // Passes the field values captured here. The request then sends these
                        // snapshots rather than later changes to the fields.
                        proccessToCart(categoryItemList, deductAmount, walletRemaining, walletFlag, totalAmount);

                    }

                }
            });


            mBottomSheetDialog.show();

        }
    }


    // getWalletData
    public void getWalletData(final String id, final String user_unique) {

        // Only a null id skips the request. The "a" defaults and the initial empty strings are
        // still posted.
        if (id != null) {

            // Volley posts the map from getParams as form fields. The reply is JSON with a
            // "status" and, on success, a "wallet" array.
            StringRequest postRequest = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/User_api/get_usr_wallet",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("Update Profile Account", response.toString());

                            try {
                                JSONObject json = new JSONObject(response.toString());

                                String status = json.getString("status");

                                if (status.equals("1")) {
                                    JSONArray json2 = json.getJSONArray("wallet");
                                    // Each entry overwrites walletamount, so the last entry's
                                    // balance wins. An empty array leaves the previous value in
                                    // place.
                                    for (int i = 0; i < json2.length(); i++) {
                                        final JSONObject c2 = json2.getJSONObject(i);
                                        walletamount = c2.getString("wallet_balance");
                                        Log.d("walletamount", walletamount);

                                    }

                                } else {
                                    // The message is read and thrown away, and walletamount keeps
                                    // its previous value. A missing key throws into the catch
                                    // below.
                                    json.getString("data");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Failures are only logged. generateCheckSum will keep asking for a
                            // new fetch while walletamount is still empty.
                            Log.d("error", error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_uniqueid", user_unique);
                    params.put("userid", id);

                    return params;
                }

            };
            // queue is created at the start of onCreate, before any call here can use it.
            queue.add(postRequest);

        }

    }


    /**
     * Picks n characters from a 62-character pool: 26 letters, 10 digits, then the same 26 letters
     * again. Each letter is therefore twice as likely as each digit. Math.random is below 1, so
     * the index always lands in 0 to 61.
     */
    static String getAlphaNumericString(int n) {


        // chose a Character random from this String
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // create StringBuilder of size n
        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {

            // generate a random number between
            // 0 to AlphaNumericString variable length
            int index
                    = (int) (AlphaNumericString.length()
                    * Math.random());

            // add Character one by one in end of sb
            sb.append(AlphaNumericString
                    .charAt(index));
        }

        return sb.toString();
    }


    /**
     * Offers to top up the wallet by the shortfall. Yes opens the add-money activity with that
     * amount as txnAmount and the current order id. No reopens the payment sheet that the wallet
     * path hid.
     */
    public void showAlert(Double value) {

        final String   amount = value.toString();
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(CheckoutActivity.this);
        builder.setTitle("Unsufficient Balance")
                .setMessage("Do you want to add money in Payyou wallet ?")
                .setPositiveButton("Yes , Procceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("MainActivity", "Sending atomic bombs to Jupiter");
                        Intent intent = new Intent(CheckoutActivity.this, AddMoneyPaytm.class);

                        intent.putExtra("orderid", orderid);
                        intent.putExtra("custid", user);
                        intent.putExtra("txnAmount", amount);

                        CheckoutActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("MainActivity", "Aborting mission...");
                        CheckoutActivity.this.mBottomSheetDialog.show();
                    }
                })
                .show();

    }


    /**
     * Posts the wallet order to the server. The parameters hide the fields of the same names, so
     * the values sent are the ones captured by the caller. dataArray is whatever the list's
     * toString produces.
     */
    public void proccessToCart(final List<CategoryItem> categoryItemList, final Double deductAmount, final Double walletRemaining, final String walletFlag, final Double totalAmount) {
        System.out.println(categoryItemList.toString());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Proccessing Your Order .....");
        progressDialog.show();

        Log.e("category", "" + categoryItemList);

        // The size is captured before the request, so the deletion loop removes exactly the items
        // that were sent.
        final int i = categoryItemList.size();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/User_api/addToCart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("addToCart", response.toString());

                        progressDialog.hide();

                        try {
                            JSONObject reply = new JSONObject(response);
                            // Any status other than "1" shows the server's "data" message and
                            // leaves both the cart and the screen as they are.
                            if (!reply.getString("status").equals("1")) {
                                Toast.makeText(CheckoutActivity.this, reply.getString("data"), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e1) {
                            Toast.makeText(CheckoutActivity.this, "Could not place the order", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Clears each ordered item from the local cart. A failure is logged, and
                        // the flow still moves on to the confirmation screen.
                        try {
                            for (int x = 0; x < i; x++) {
                                MyApplication.myDatabaseAdapter.deleteCartValue(categoryItemList.get(x));
                            }
                        } catch (Exception aa) {
                            Log.e("remove from cart", aa.getMessage());
                        }

                        // finish only marks this screen for closing, so the startActivity calls
                        // that follow still run from it.
                        CheckoutActivity.this.finish();
                        Intent intent = new Intent(CheckoutActivity.this, Orderdone.class);


                        intent.putExtra("orderid", orderid);
                        intent.putExtra("custid", user);
                        intent.putExtra("totalAmount", totalAmount.toString());
                        CheckoutActivity.this.startActivity(intent);

                    }
                },
                new Response.ErrorListener() {
                    // A network failure hides the progress dialog, keeps the cart, and lets the
                    // user try again from the sheet.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.d("error", error.toString());
                        progressDialog.hide();
                        Toast.makeText(CheckoutActivity.this, "Network error", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so orderid and user are read
                // from the fields at send time.
                Map<String, String> params = new HashMap<String, String>();


                params.put("user_uniqueid", user_unique);
                params.put("orderid", orderid);
                params.put("totalAmount", totalAmount.toString());
                params.put("userid", user);
                params.put("amount", deductAmount.toString());
                params.put("remaining", walletRemaining.toString());
                params.put("walletFlag", walletFlag);
                params.put("dataArray", categoryItemList.toString());


                return params;
            }

        };
        queue.add(postRequest);

    }

    // order done
    public void showOrderAlert() {

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(CheckoutActivity.this);
        builder.setTitle("Order Placed SuccessFully")
                .setMessage("Go to Order Screen")
                .setPositiveButton("Yes , Procceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("MainActivity", "Sending atomic bombs to Jupiter");
                        Intent intent = new Intent(CheckoutActivity.this, OrderStatementActivity.class);
                        CheckoutActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("MainActivity", "Aborting mission...");
                        Intent intent = new Intent(CheckoutActivity.this, MainActivity.class);
                        CheckoutActivity.this.startActivity(intent);
                    }
                })
                .show();

    }


}
