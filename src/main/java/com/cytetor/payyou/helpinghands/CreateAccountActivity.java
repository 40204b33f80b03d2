/*
 * Collects the sign-up fields, checks them on the button tap and posts them with Volley. The
 * checks run in a fixed order and only the first failure is shown on its input layout. A form that
 * passes is sent as POST parameters. Whatever the reply, the server's data text is toasted, and
 * only status "1" opens the login screen and closes this one.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Sign-up form; on success it opens the login screen. */
public class CreateAccountActivity extends AppCompatActivity {

    private EditText name, mobile, email, password;
    private TextInputLayout nameLayout, mobileLayout, passwordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // Needs a theme with an action bar; otherwise getSupportActionBar returns null.
        getSupportActionBar().setTitle("Create Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = findViewById(R.id.enter_name);
        mobile = findViewById(R.id.enter_mobile_number);
        email = findViewById(R.id.enter_email);
        password = findViewById(R.id.enter_password);
        nameLayout = findViewById(R.id.text_input_name);
        mobileLayout = findViewById(R.id.text_input_mobile);
        passwordLayout = findViewById(R.id.text_input_password);

        findViewById(R.id.create_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameText = name.getText().toString().trim();
                String mobileText = mobile.getText().toString().trim();
                String emailText = email.getText().toString().trim();
                // All four values are trimmed before they are checked and sent.
                String passwordText = password.getText().toString().trim();
                // Clearing the old errors first makes a corrected field lose its message; email
                // has no layout and no check.
                nameLayout.setError(null);
                mobileLayout.setError(null);
                passwordLayout.setError(null);
                // The order is mobile, then password, then name: with both mobile and name empty,
                // only the mobile error shows until mobile is filled.
                if (mobileText.isEmpty()) {
                    mobileLayout.setError("Mobile Number is not empty");
                } else if (mobileText.length() != 10) {
                    mobileLayout.setError("Mobile Number InCorrect");
                } else if (passwordText.isEmpty()) {
                    passwordLayout.setError("password is not empty");
                } else if (nameText.isEmpty()) {
                    nameLayout.setError("Name is not empty");
                } else {
                    signUp(nameText, mobileText, emailText, passwordText);
                }
            }
        });
    }

    private void signUp(final String nameText, final String mobileText, final String emailText, final String passwordText) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/index.php/api/User_api/signUp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The data text is shown before the status is read; a body that isn't
                            // JSON or lacks either key lands in the catch.
                            Toast.makeText(CreateAccountActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                            // Android's getString coerces a numeric 1 to "1" as well.
                            if (json.getString("status").equals("1")) {
                                startActivity(new Intent(CreateAccountActivity.this, LoginActivity.class));
                                // Closing the form keeps Back on the login screen from returning
                                // to it.
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(CreateAccountActivity.this, "Could not create the account", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and error HTTP statuses all get this one message.
                Toast.makeText(CreateAccountActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when sending and encodes the map as the form body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", nameText);
                params.put("mobile", mobileText);
                params.put("email", emailText);
                params.put("password", passwordText);
                return params;
            }
        };
        // A new queue is made per request, so each tap that passes the checks sends its own
        // request.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
