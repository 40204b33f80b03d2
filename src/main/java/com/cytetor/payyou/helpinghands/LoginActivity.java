/*
 * Signs a user in with a ten-character mobile number and a password, then confirms the sign-in
 * with a one-time code typed into a dialog, saves the returned profile and opens MainActivity.
 * onCreate wires four clickable views to the single onClick switch. The login branch posts the
 * credentials, keeps the returned data array in jsonArray2 and calls showInputDialog; that
 * dialog's OK button posts the code and, on success, copies jsonArray2 into the "MyPref"
 * preferences. An integer "run" in the "PREFERENCE" preferences is 1 after "do it later" and 3
 * after a confirmed sign-in, and it steers both the later button and back navigation.
 */
package com.cytetor.payyou.helpinghands;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Acts as its own click listener, so the id of the tapped view picks the branch in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button login_Button, createAccount_Button;
    private StringRequest request;

    @Override
    public void onBackPressed() {
        // isFirstRun is read only once in onCreate, so this sees the stored value from when the
        // screen opened. A value of 1, which the doItLater branch writes, makes back open
        // MainActivity and close this screen instead of popping the stack. With 0 or 3, back
        // behaves normally.
        if (isFirstRun==1){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }else {
            super.onBackPressed();
        }

    }

    Toolbar toolbar;
    TextView trouble_login, doItLater;
    EditText login_mobile_Number, login_password;
    TextInputLayout textInputLayout_mobile, textInputLayout_password;
    /**
     * Shared by the sign-in request and its callbacks, and dismissed on every success, refusal,
     * parse-failure and network-error path. The OTP check inside the dialog does not use it.
     */
    ProgressDialog progressDialog;
    /**
     * Created once in onCreate. Both the sign-in and the OTP requests are added to it, so it must
     * exist before any click is handled.
     */
    private RequestQueue queue;
    /**
     * Copy of the stored "run" value. It is 0 when nothing has been stored yet.
     */
    int isFirstRun;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        queue = Volley.newRequestQueue(this);
        trouble_login = findViewById(R.id.trouble_login);
        doItLater = findViewById(R.id.doItLater);
        login_mobile_Number = findViewById(R.id.enter_mobile_number);
        login_password = findViewById(R.id.enter_password);
        textInputLayout_mobile = findViewById(R.id.text_input_mobile);
        textInputLayout_password = findViewById(R.id.text_input_password);
        login_Button = findViewById(R.id.login_button);
        createAccount_Button = findViewById(R.id.create_Account_button);


        //FOR FIRST TIME LOGN
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Read here and not in onBackPressed, so a later change to "run" made by another screen is
        // not seen until this activity is created again.
        isFirstRun = prefs.getInt("run", 0);

        trouble_login.setOnClickListener(this);
        doItLater.setOnClickListener(this);
        login_Button.setOnClickListener(this);
        createAccount_Button.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trouble_login:
                Toast.makeText(LoginActivity.this, "Trouble_login", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(LoginActivity.this, MLMForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.create_Account_button:
                Intent CreateAccountIntent = new Intent(LoginActivity.this, CreateAccountActivity.class);
                startActivity(CreateAccountIntent);
                break;
            case R.id.login_button:
                // Both values are trimmed before the checks. " 0123456789 " passes the length
                // check with 10 characters, but inner spaces still count toward the length.
                final String mobileNumber = login_mobile_Number.getText().toString().trim();
                final String password = login_password.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    textInputLayout_mobile.setError("Mobile Number is not empty");
                } else if (mobileNumber.length() != 10) {
                    textInputLayout_mobile.setError("Mobile Number InCorrect");
                } else {
                    textInputLayout_mobile.setError("");
                    // Focus moves to the password field as soon as the number passes, before the
                    // password itself is checked.
                    textInputLayout_password.requestFocus();
                    if (password.isEmpty()) {
                        textInputLayout_password.setError("password is not empty");
                    } else {

                        // The dialog is modal and indeterminate, and each callback path below
                        // dismisses it. Without that, the screen would stay blocked.
                        progressDialog = ProgressDialog.show(LoginActivity.this, "",
                                "Please Wait...", true);
                        // Posts mobile and password as form fields. The reply is parsed as JSON
                        // with a string "status" and a "data" member.
                        StringRequest loginPasswordStringRequest = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/signIn", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Login Account", response.toString());


                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    String status = jsonObject.getString("status");
                                    // "1" is the only success value. Any other status counts as a
                                    // refusal, and its "data" string is shown in a toast.
                                    if (status.equals("1")) {
                                        // The profile data is only held here until the code is
                                        // confirmed; nothing is written to preferences at this
                                        // stage.
                                        jsonArray2 = jsonObject.getJSONArray("data");
                                        textInputLayout_password.setError("");
                                        login_password.setText("");

                                        showInputDialog();
                                        progressDialog.dismiss();

                                    } else {
                                        String data = jsonObject.getString("data");
                                        Toast.makeText(LoginActivity.this, "" + data, Toast.LENGTH_SHORT).show();
                                        textInputLayout_password.setError("");
                                        // On refusal both fields are cleared and focus returns to
                                        // the mobile field, so the user starts over.
                                        login_mobile_Number.setText("");
                                        login_password.setText("");
                                        login_mobile_Number.requestFocus();
                                        progressDialog.dismiss();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    showToast("Could not sign in");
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
                                HashMap<String, String> params = new HashMap<>();
                                params.put("mobile", mobileNumber);
                                params.put("password", password);
                                return params;
                            }
                        };
                        // Queued asynchronously. Volley delivers the callbacks on the main thread,
                        // so they can touch the views directly.
                        queue.add(loginPasswordStringRequest);

                    }
                }
                break;
            case R.id.doItLater:
                SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                // Acts only while "run" is still 0. After a skip (1) or a confirmed sign-in (3), a
                // tap here does nothing.
                if (prefs.getInt("run", 0) == 0) {
                    SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                    // commit writes synchronously, so the stored 1 is in place before MainActivity
                    // starts.
                    editor.putInt("run", 1).commit();
                    doItLater.setVisibility(View.GONE);

                    Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent1);
                    finish();
                }

                break;

        }

    }

    /**
     * Starts empty and is replaced by each successful sign-in. The OTP handler reads it, so it
     * holds the data from the most recently accepted credentials.
     */
    JSONArray jsonArray2 = new JSONArray();

    /**
     * Builds an OTP dialog that cannot be cancelled by back or an outside tap; only its buttons
     * close it. OK posts the typed code with the mobile number. On status "1" it stores the fields
     * from jsonArray2, marks "run" as 3 and replaces the whole task with MainActivity.
     */
    protected void showInputDialog() {

        // inflate the OTP input view
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View mView = layoutInflaterAndroid.inflate(R.layout.inputotp, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        final EditText inputOTP = mView.findViewById(R.id.inputotpvalue);
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        // The number is read again from the field when OK is tapped. The success
                        // branch above does not clear that field, so it normally still holds the
                        // number just signed in with.
                        login_mobile_Number = findViewById(R.id.enter_mobile_number);
                        final String mobileNumber = login_mobile_Number.getText().toString().trim();
                        StringRequest loginIntentString = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/checkOtp", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Login Account", response.toString());

                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    String status = jsonObject.getString("status");
                                    if (status.equals("1")) {
                                        // Each element writes the same six keys, so with several
                                        // entries the last one's values are what remain. With an
                                        // empty array nothing is written, but the user still moves
                                        // on.
                                        for (int i = 0; i < jsonArray2.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);

                                            String id = jsonObject1.getString("userid");
                                            String mobilenumber = jsonObject1.getString("mobile");
                                            String email = jsonObject1.getString("email");
                                            String address = jsonObject1.getString("address");
                                            String name = jsonObject1.getString("name");
                                            String uniqueid = jsonObject1.getString("user_uniqueid");
                                            // Saved in "MyPref", which is a separate file from the
                                            // "PREFERENCE" flags.
                                            SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("id", id);
                                            editor.putString("mobile_number", mobilenumber);
                                            editor.putString("email", email);
                                            editor.putString("address", address);
                                            editor.putString("name", name);
                                            editor.putString("user_uniqueid", uniqueid);
                                            editor.commit();
                                        }

                                        Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                                        SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                                        // 3 marks a confirmed sign-in. It stops the doItLater
                                        // branch from acting and leaves back navigation here at
                                        // its default.
                                        editor.putInt("run", 3).commit();
                                        // Finishes this activity and every one below it in the
                                        // task, so back from MainActivity cannot return to this
                                        // login screen.
                                        finishAffinity();
                                        startActivity(intent1);
                                        Log.d("success", "passing value");
                                        finish();
                                    } else {
                                        // The alert dialog has already closed on the OK tap, so
                                        // after a wrong code the user has to sign in again to get
                                        // a new dialog.
                                        showToast("OTP Not valid");
                                    }
                                } catch (JSONException e) {
                                    Log.d("error", e.getMessage());
                                    showToast("Could not sign in");
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("error", error.toString());
                                showToast("Network error");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                HashMap<String, String> checkOtp = new HashMap<>();
                                checkOtp.put("mobilenumber", mobileNumber);
                                checkOtp.put("otp", inputOTP.getText().toString());
                                return checkOtp;
                            }
                        };
                        queue.add(loginIntentString);

                    }
                })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                // Cancel only closes the dialog. jsonArray2 keeps the sign-in
                                // data, and nothing is stored.
                                dialogBox.cancel();
                            }
                        });
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

    /**
     * Long toast used by the error and status paths of both requests.
     */
    public void showToast(String c) {
        Toast.makeText(this, c, Toast.LENGTH_LONG).show();
    }


}
