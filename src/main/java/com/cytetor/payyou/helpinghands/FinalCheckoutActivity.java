/*
 * Shows the stored cart as a list with its total, loads the user's wallet balance from a web API,
 * and on the place-order button splits the total between wallet and payment before opening
 * Checksum. onCreate reads the cart from MyApplication's database adapter, computes totalAmount,
 * and starts the wallet request with the id and user_uniqueid kept in the MyPref preferences. The
 * Volley response fills walletamount later, on its own schedule, so generateCheckSum refuses and
 * asks again while that string is still empty. When the adapter calls updatedCategoryList,
 * totalAmount is recomputed, and generateCheckSum reads that field.
 */
package com.cytetor.payyou.helpinghands;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class FinalCheckoutActivity extends AppCompatActivity implements View.OnClickListener,
        CheckOutAdapter.CheckOutAdapterInterFace {

    private static final String TAG = CheckoutActivity.class.getSimpleName();
    private RecyclerView recycler_view_check_out;
    private CheckOutAdapter checkOutAdapter;
    /**
     * Set only by calculateTotalAmount and read by generateCheckSum, so it stays 0.00 when the
     * cart is null.
     */
    private double totalAmount = 0.00;
    private TextView no_record_found, total_amount;
    private LinearLayout layout_total;
    private List<CategoryItem> categoryItemList;
    private String checksum, amount, order_ID, email, mobile, orderId;
    private String coustomerId;
    private Button place_order_btn;
    /**
     * Kept so generateCheckSum can ask for the balance again; walletamount stays empty until a
     * wallet response with status "1" sets it.
     */
    String user = "", user_unique = "", walletamount = "";
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // Created before getWalletData runs at the end of onCreate, which adds its request to this
        // queue.
        requestQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setTitle("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        categoryItemList = MyApplication.myDatabaseAdapter.getCartData();
        // Only a null cart shows the empty state; a non-null empty list still shows the list, with
        // a total of 0.0.
        if (categoryItemList != null) {
            no_record_found.setVisibility(View.GONE);
            layout_total.setVisibility(View.VISIBLE);
            recycler_view_check_out.setVisibility(View.VISIBLE);
            total_amount.setText(calculateTotalAmount(categoryItemList) + "");
            Log.d(TAG, "onOptionsItemSelected: " + categoryItemList.size());
            checkOutAdapter = new CheckOutAdapter(categoryItemList, FinalCheckoutActivity.this, FinalCheckoutActivity.this);
            recycler_view_check_out.setAdapter(checkOutAdapter);
        } else {
            layout_total.setVisibility(View.GONE);
            recycler_view_check_out.setVisibility(View.GONE);
            no_record_found.setVisibility(View.VISIBLE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both SMS permissions together with request code 101 whenever READ_SMS is
            // not yet granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);

        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Missing keys fall back to "a", which is not null, so the wallet request is still sent.
        String id = sharedPreferences.getString("id", "a");
        String user_uniqueid = sharedPreferences.getString("user_uniqueid", "a");
        user = id;
        user_unique = user_uniqueid;
        getWalletData(id, user_uniqueid);
    }

    private void init() {
        no_record_found = findViewById(R.id.no_record_found);
        total_amount = findViewById(R.id.total_amount);
        place_order_btn = findViewById(R.id.place_order_btn);
        layout_total = findViewById(R.id.layout_total);
        recycler_view_check_out = findViewById(R.id.recycler_view_check_out);
        recycler_view_check_out.setHasFixedSize(true);
        recycler_view_check_out.addItemDecoration(new EqualSpacingItemDecoration(16));
        recycler_view_check_out.setLayoutManager(new LinearLayoutManager(this));
        place_order_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.place_order_btn:
                generateCheckSum();
                break;
        }
    }

    @Override
    public void updatedCategoryList(List<CategoryItem> categoryItemList, int sizeOfTheCategoryList) {
        totalAmount = 0.00;
        total_amount.setText(calculateTotalAmount(categoryItemList) + "");
        Log.d(TAG, "updatedCategoryList: " + categoryItemList.size());
    }

    /**
     * Resets totalAmount and then adds price times quantity for each item, so the field and the
     * return value always match the list given.
     */
    public double calculateTotalAmount(List<CategoryItem> categoryItemList) {
        totalAmount = 0.00;
        for (CategoryItem categoryItem : categoryItemList) {
            try {
                // The price comes from getPDes as text; for example "12.5" with quantity 2 adds
                // 25.0.
                double price = Double.parseDouble(categoryItem.getPDes());
                int qty = categoryItem.getProductQuantity();
                totalAmount = totalAmount + (price * qty);

            } catch (Exception e) {
                // An item whose price does not parse adds nothing, and one toast is shown for each
                // such item.
                Toast.makeText(FinalCheckoutActivity.this, "Price format is not supported", Toast.LENGTH_SHORT).show();
            }
        }
        return totalAmount;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void generateCheckSum() {
        // Guards against checkout before the asynchronous wallet response has arrived, and starts
        // a fresh request instead.
        if (walletamount.isEmpty()) {
            Toast.makeText(this, "Wallet balance not loaded yet, please try again", Toast.LENGTH_SHORT).show();
            getWalletData(user, user_unique);
            return;
        }

        Double walletRemaining=0.0;
        Double deductAmount=0.0;
        String walletFlag="0";
        Double wallet=Double.parseDouble(walletamount);

        // Split the cart total between the wallet balance and the amount to pay
        if(wallet==0.0)
        {
            // With no balance, the whole total is to be paid; walletRemaining stays 0.0 and
            // walletFlag stays "0".
            deductAmount=totalAmount;
        }
        else
        {
            // Example: wallet 50 and total 80 give deductAmount 30, remaining 0 and flag "1";
            // wallet 100 and total 80 give deductAmount 0, remaining 20 and flag "0".
            if (totalAmount>wallet)
            {
                deductAmount=totalAmount-wallet;
                walletRemaining=0.0;
                walletFlag="1";
            }
            else {
                walletRemaining=wallet-totalAmount;
                deductAmount=0.0;
                walletFlag="0";
            }
        }

        // A random 15-character order id is made for every press of the button.
        String number = getAlphaNumericString(15);
        Intent intent = new Intent(FinalCheckoutActivity.this, Checksum.class);
        intent.putExtra("orderid", number);
        intent.putExtra("custid", "123");
        // Both amounts are put as Double extras, and walletFlag as a String.
        intent.putExtra("deductAmount", deductAmount);
        intent.putExtra("walletRemaining", walletRemaining);
        intent.putExtra("walletFlag", walletFlag);
        startActivity(intent);

    }

    public void getWalletData(final String userId, final String user_uniquenumber)
    {
        if (userId != null)
        {
            // A POST request whose form fields come from getParams below; both callbacks run on
            // the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/User_api/get_usr_wallet",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.d("Update Profile Account", response.toString());
                            try {
                                JSONObject jsonObject=new JSONObject(response.toString());

                                if (jsonObject.getString("status").equals("1"))
                                {
                                    JSONArray jsonarray = jsonObject.getJSONArray("wallet");
                                    // When the array holds several entries, the balance of the
                                    // last one is kept.
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonObject1 = jsonarray.getJSONObject(i);
                                        walletamount = jsonObject1.getString("wallet_balance");
                                        Log.d("walletamount",walletamount);
                                    }
                                }
                                else
                                {
                                    // On any other status walletamount keeps its old value, so an
                                    // empty balance still blocks checkout.
                                    String error = jsonObject.getString("data");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures are only logged, which leaves walletamount
                            // unchanged.
                            Log.d("error",error.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Sends the unique id and user id that were captured when the request was
                    // built.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_uniqueid", user_uniquenumber);
                    params.put("userid",userId);

                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Builds n characters picked by Math.random from a 62-character pool; letters appear twice in
     * it, so each letter is twice as likely as each digit.
     */
    static String getAlphaNumericString(int n) {

        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "0123456789"
                + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        StringBuilder sb = new StringBuilder(n);

        for (int i = 0; i < n; i++) {
            int index
                    = (int) (AlphaNumericString.length()
                    * Math.random());
            sb.append(AlphaNumericString
                    .charAt(index));
        }
        return sb.toString();
    }

}
