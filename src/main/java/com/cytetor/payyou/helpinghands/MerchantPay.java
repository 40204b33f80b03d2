/*
 * Pays a merchant, named by the emailid and merchant intent extras, either from the user's wallet
 * or through a separate online payment screen. The user's id and unique id come from the MyPref
 * preferences and go out with POST requests on one Volley queue. One request fetches the wallet
 * balance into the walletbalance view, and the other debits the wallet for the entered amount. The
 * wallet path depends on that fetched balance, because the pay button reads its limit from the
 * view's text. A successful debit opens Transdone with the order id and amount.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantPay extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    Button add_button, upibutton;
    EditText enter_amount;
    TextView first_button, second_button, third_button, walletbalance, numbershow;
    /**
     * sum is overwritten, not added to, by each preset button, so it ends as 1000, 1500 or 2000.
     */
    int sum = 0, frist_price = 0, second_price = 0, third_price = 0;

    /**
     * Set in onCreate and reused by onResume and the payment requests.
     */
    String user = "";
    String user_unique = "";
    String emailid = "";
    String merchant = "";
    /**
     * One queue per activity instance, created before any request is sent.
     */
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytomerchant);
        requestQueue = Volley.newRequestQueue(this);
        toolbar = findViewById(R.id.toolbarpay);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Quickpay Pay");

        enter_amount = findViewById(R.id.enter_amountmerchant);
        first_button = findViewById(R.id.first_buttonmerchant);
        second_button = findViewById(R.id.second_buttonmerchant);
        third_button = findViewById(R.id.third_buttonmerchant);

        add_button = findViewById(R.id.add_money_buttonmerchant);

        upibutton = findViewById(R.id.add_money_buttonmerchantonline);
        numbershow = findViewById(R.id.numbershow);

        Intent list = getIntent();
        // emailid is shown as the payee and sent with each payment; merchant is sent as
        // toMerchant.
        emailid = list.getExtras().getString("emailid");
        merchant = list.getExtras().getString("merchant");


        numbershow.setText("Pay to : " + emailid);
        first_button.setOnClickListener(this);
        second_button.setOnClickListener(this);
        third_button.setOnClickListener(this);
        add_button.setOnClickListener(this);
        upibutton.setOnClickListener(this);

        // When READ_SMS is not yet granted, asks for both read and receive SMS permission under
        // request code 101.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);

        }


        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Missing ids fall back to "a", so the stored user id is not null and getWalletData sends
        // its request.
        String id = sharedPreferences.getString("id", "a");
        String user_uniqueid = sharedPreferences.getString("user_uniqueid", "a");

        user = id;
        user_unique = user_uniqueid;

        // onResume runs right after onCreate, so at start the balance is requested twice.
        getWalletData(id, user_uniqueid);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen comes back to the front, for example after a
        // started activity closes, and clears the amount field.
        getWalletData(user, user_unique);

        enter_amount.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println(item.getItemId());
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View v) {

        // The trimmed text is read on every click, but only the preset buttons check it.
        String editTetxt = enter_amount.getText().toString().trim();



        switch (v.getId()) {
            // Each preset sets the field to a fixed amount. With an empty field it copies the
            // button's own label; otherwise, for example, "250" becomes "1000", replacing what was
            // typed rather than adding to it.
            case R.id.first_buttonmerchant:
                if (editTetxt.equals("")) {
                    enter_amount.setText(first_button.getText());
                    sum = 0;
                    sum = sum + 1000;
                } else {
                    Integer.parseInt(enter_amount.getText().toString());
                    sum = 0;
                    sum = sum + 1000;
                    enter_amount.setText("" + sum);
                }
                break;

            case R.id.second_buttonmerchant:
                if (editTetxt.equals("")) {
                    enter_amount.setText(second_button.getText());
                    sum = 0;
                    sum = sum + 1500;
                } else {
                    Integer.parseInt(enter_amount.getText().toString());
                    sum = 0;
                    sum = sum + 1500;
                    enter_amount.setText("" + sum);
                }


                break;
            case R.id.third_buttonmerchant:
                if (editTetxt.equals("")) {
                    enter_amount.setText(third_button.getText());
                    sum = 0;
                    sum = sum + 2000;
                } else {
                    Integer.parseInt(enter_amount.getText().toString());
                    sum = 0;
                    sum = sum + 2000;
                    enter_amount.setText("" + sum);
                }


                break;

            case R.id.add_money_buttonmerchant:

                String editTextAmount = enter_amount.getText().toString().trim();
                String orderid = getAlphaNumericString(15);

                walletbalance = findViewById(R.id.walletbalancemerchat);

                // The balance view must hold plain integer text, as written by getWalletData, for
                // this parse to succeed. An empty amount counts as 0.
                int wallet = Integer.parseInt(walletbalance.getText().toString());
                int withdraw_am = editTextAmount.isEmpty() ? 0 : Integer.parseInt(editTextAmount);
                // Examples: balance 500 and amount 800 gives the insufficient toast; balance 500
                // and an empty field passes this check and then asks for an amount; a balance of 0
                // always fails.
                if (wallet > 0 && wallet >= withdraw_am) {
                    if (!editTextAmount.isEmpty()) {

                        Toast.makeText(this, "" + editTextAmount + orderid,
                                Toast.LENGTH_SHORT).show();

                        // The toast only echoes amount and order id; the debit happens when the
                        // server answers in payToMerchantByWallet.
                        payToMerchantByWallet(editTextAmount, orderid);

                    } else {
                        Toast.makeText(MerchantPay.this, "Enter Amount",
                                Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "Wallet amount is insufficient to pay", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.add_money_buttonmerchantonline:

                // The online route skips the wallet check and hands order id, amount, payer id,
                // payee email and merchant to the next activity under its own extra keys.
                String upiamount = enter_amount.getText().toString().trim();
                String orderiddata = getAlphaNumericString(15);

                if (!upiamount.isEmpty()) {

                    Toast.makeText(this, "" + upiamount + orderiddata,
                            Toast.LENGTH_SHORT).show();

                    if (orderiddata != null) {
                        Intent generate = new Intent(MerchantPay.this, MerchantPaytm.class);
                        generate.putExtra("orderid", orderiddata);
                        generate.putExtra("custid", user);
                        generate.putExtra("txnAmount", upiamount);
                        generate.putExtra("merchantid", emailid);
                        generate.putExtra("merchant", merchant);

                        startActivity(generate);

                    } else {
                        Intent generate = new Intent(MerchantPay.this, MerchantPaytm.class);
                        generate.putExtra("orderid", "5");
                        generate.putExtra("custid", user);
                        generate.putExtra("txnAmount", upiamount);
                        generate.putExtra("merchantid", emailid);
                        generate.putExtra("merchant", merchant);

                        startActivity(generate);
                    }

                } else {
                    Toast.makeText(MerchantPay.this, "Please Enter Amount",
                            Toast.LENGTH_SHORT).show();

                }


                break;

        }

    }

    /**
     * Posts user_uniqueid and userid. On status "1" it writes each wallet entry's wallet_balance
     * into the balance view, so with several entries the last one is what stays shown. Other
     * statuses and unparsable replies leave the view unchanged, and network errors are only
     * logged.
     */
    public void getWalletData(final String userId, final String user_uniquenumber) {

        if (userId != null) {

            walletbalance = findViewById(R.id.walletbalancemerchat);


            StringRequest request = new StringRequest(Request.Method.POST, "http://payments.example/index.php/api/User_api/get_usr_wallet", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Update Profile Account", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String success = jsonObject.getString("status");
                        if (success.equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("wallet");


                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                String subject = c.getString("wallet_balance");

                                walletbalance.setText(subject);

                            }

                        } else {

                            String msg = jsonObject.getString("data");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error", error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_uniqueid", user_uniquenumber);
                    params.put("userid", userId);
                    return params;
                }
            };
            requestQueue.add(request);
        }

    }

    /**
     * Builds an n-character id from a 62-character pool in which the alphabet appears twice. Per
     * position, each letter has a 2/62 chance and each digit a 1/62 chance.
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
     * Uses the stored user ids rather than parameters. The same generated order id goes out as
     * both TXNID and Orderid, and the account id goes out under the key userId.
     */
    public void payToMerchantByWallet(final String amountdata, final String orderiddata) {

        final String userId = user;
        final String user_uniquenumber = user_unique;
        if (user != null) {

            walletbalance = findViewById(R.id.walletbalancemerchat);


            StringRequest request = new StringRequest(Request.Method.POST, "http://payments.example/index.php/api/User_api/paytomerchantbywallet", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Update Profile Account", response.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // Only status "1" counts as paid and moves on. Any other status shows the
                        // server's data message, and a reply that is not valid JSON or lacks those
                        // keys shows the could-not-confirm toast.
                        if (jsonObject.getString("status").equals("1")) {
                            gotoMain(orderiddata, amountdata);
                        } else {
                            Toast.makeText(MerchantPay.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MerchantPay.this, "Could not confirm the payment", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error", error.toString());
                    Toast.makeText(MerchantPay.this, "Network error", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_uniqueid", user_uniquenumber);
                    params.put("userId", userId);
                    params.put("amount", amountdata);
                    params.put("TXNID", orderiddata);
                    params.put("emailid", emailid);
                    params.put("Orderid", orderiddata);
                    params.put("toMerchant", merchant);
                    return params;
                }
            };
            requestQueue.add(request);

        }

    }

    /**
     * Opens Transdone with the order id, the paying user id and the amount; this screen stays on
     * the back stack.
     */
    public void gotoMain(String orderid, String totalAmount) {

        Intent i = new Intent(this, Transdone.class);
        Toast.makeText(this, "Payment Success", Toast.LENGTH_LONG).show();
        i.putExtra("orderid", orderid);
        i.putExtra("custid", user);
        i.putExtra("totalAmount", totalAmount);


        startActivity(i);

    }

}
