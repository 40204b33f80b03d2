/*
 * Resets a password in three steps on one screen: request a one-time code for a mobile number,
 * check that code, then send a new password. onCreate hides the code field, both password fields
 * and the later buttons. Each step's success handler shows the next step's views and hides the
 * finished ones, which keeps the buttons in order. The three requests share one Volley queue and
 * one progress dialog, and each reads the mobile number from the field at click time. A successful
 * update replaces this screen with LoginActivity.
 */
package com.cytetor.payyou.helpinghands;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MLMForgetPasswordActivity extends AppCompatActivity {


    EditText login_mobile_Number, otpvalue, password1, password2;
    TextInputLayout otptext, passwordtext, passwordtext2;
    /**
     * Replaced on each click. Every response, error and mismatch path dismisses the one shown for
     * that click.
     */
    ProgressDialog progressDialog;
    Button requestotp, verifyOtp, submit;
    /**
     * Created in onCreate before any listener can fire, and shared by all three requests.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlmforget_password);
        queue = Volley.newRequestQueue(this);

        // Needs a theme that provides an action bar; otherwise getSupportActionBar returns null
        // and this call throws.
        getSupportActionBar().setTitle("Forget Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        login_mobile_Number = findViewById(R.id.enter_mobile_number);
        otpvalue = findViewById(R.id.otpvalue);
        password1 = findViewById(R.id.passwordvalue);
        password2 = findViewById(R.id.passwordvalue2);
        otptext = findViewById(R.id.otptext);
        // Only the mobile field and the request button start visible. The other views appear as
        // the steps succeed.
        otptext.setVisibility(View.GONE);
        passwordtext = findViewById(R.id.passwordtext);
        passwordtext.setVisibility(View.GONE);
        passwordtext2 = findViewById(R.id.passwordtext2);
        passwordtext2.setVisibility(View.GONE);
        requestotp = findViewById(R.id.requestotp);
        submit = findViewById(R.id.updatePassword);
        verifyOtp = findViewById(R.id.verifyOtp);
        verifyOtp.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        requestotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Shown before the request is built and dismissed first thing in either callback.
                progressDialog = ProgressDialog.show(v.getContext(), "",
                        "Please Wait...", true);
                login_mobile_Number = findViewById(R.id.enter_mobile_number);
                // Sent after trimming with no local check, so an empty field is posted as an empty
                // value.
                final String mobileNumber = login_mobile_Number.getText().toString().trim();
                StringRequest registerIntentString = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/sendOtp", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Login Account", response.toString());

                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Any status other than "1" shows the server's "data" text and keeps
                            // the screen at step one so the user can retry.
                            if (!jsonObject.getString("status").equals("1")) {
                                showToast(jsonObject.getString("data"));
                                return;
                            }
                        } catch (JSONException e) {
                            showToast("Could not send the OTP");
                            return;
                        }
                        // Reached only on status "1". It reveals the code field and swaps the
                        // request button for the verify button, while the mobile field stays
                        // visible.
                        otptext.setVisibility(View.VISIBLE);
                        requestotp.setVisibility(View.GONE);
                        verifyOtp.setVisibility(View.VISIBLE);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the screen stays at step one.
                        Log.d("error", error.toString());
                        progressDialog.dismiss();
                        showToast("Network error");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> checkOtp = new HashMap<>();
                        checkOtp.put("mobilenumber", mobileNumber);
                        return checkOtp;
                    }
                };
                queue.add(registerIntentString);

            }
        });

        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                progressDialog = ProgressDialog.show(v.getContext(), "",
                        "Please Wait...", true);
                login_mobile_Number = findViewById(R.id.enter_mobile_number);
                otpvalue = findViewById(R.id.otpvalue);
                final String mobileNumber = login_mobile_Number.getText().toString().trim();
                // The code is trimmed before sending, so spaces pasted around it do not cause a
                // mismatch.
                final String otpva = otpvalue.getText().toString().trim();

                // Posts to the same code check used after sign-in, with the same "mobilenumber"
                // and "otp" keys.
                StringRequest loginIntentString = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/checkOtp", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Login Account", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.getString("status");
                            // Success hides every step-one and step-two control and shows the two
                            // password fields and the submit button.
                            if (status.equals("1")) {

                                progressDialog.dismiss();
                                otptext.setVisibility(View.GONE);
                                requestotp.setVisibility(View.GONE);
                                verifyOtp.setVisibility(View.GONE);
                                passwordtext.setVisibility(View.VISIBLE);
                                passwordtext2.setVisibility(View.VISIBLE);
                                submit.setVisibility(View.VISIBLE);

                            } else {
                                progressDialog.dismiss();
                                // A wrong code leaves the verify step in place, so the user can
                                // correct it and try again without requesting a new code.
                                showToast("OTP Not valid");
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            showToast("Could not check the OTP");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());
                        progressDialog.dismiss();
                        showToast("Network error");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> checkOtp = new HashMap<>();
                        checkOtp.put("mobilenumber", mobileNumber);
                        checkOtp.put("otp", otpva);
                        return checkOtp;
                    }
                };
                queue.add(loginIntentString);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressDialog = ProgressDialog.show(v.getContext(), "",
                        "Please Wait...", true);
                login_mobile_Number = findViewById(R.id.enter_mobile_number);
                password1 = findViewById(R.id.passwordvalue);
                password2 = findViewById(R.id.passwordvalue2);
                final String mobileNumber = login_mobile_Number.getText().toString().trim();
                final String password1S = password1.getText().toString().trim();
                final String password2S = password2.getText().toString().trim();
                // Compares trimmed text, so passwords that differ only in outer spaces match. Two
                // empty fields also match and are sent.
                if (password1S.equals(password2S)) {
                    // Only the first password is sent; the second field is used just for the match
                    // check above.
                    StringRequest loginIntentString = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/updatePassword", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Login Account", response.toString());

                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String status = jsonObject.getString("status");
                                // On status "1" a new LoginActivity replaces this screen, so back
                                // does not return here. Any other status shows a generic message
                                // and keeps the password step open.
                                if (status.equals("1")) {

                                    showToast("Password Updated, Login again");
                                    progressDialog.dismiss();
                                    Intent intent = new Intent(MLMForgetPasswordActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    progressDialog.dismiss();
                                    showToast("Error");
                                }
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                showToast("Could not update the password");
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("error", error.toString());
                            progressDialog.dismiss();
                            showToast("Network error");
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> checkOtp = new HashMap<>();
                            checkOtp.put("mobilenumber", mobileNumber);
                            checkOtp.put("password", password1S);
                            return checkOtp;
                        }
                    };
                    queue.add(loginIntentString);


                } else {
                    // Closes the dialog shown at the top of this click, because no request was
                    // made.
                    progressDialog.dismiss();
                    showToast("Password Not match");
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow simply finishes, returning to whichever screen started this one.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Long toast shared by all three request flows.
     */
    public void showToast(String c) {
        Toast.makeText(this, c, Toast.LENGTH_LONG).show();
    }

}
