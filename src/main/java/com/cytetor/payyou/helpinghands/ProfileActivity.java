/*
 * Edits the user's profile. It loads id, name, mobile, email and address from the "MyPref"
 * preferences into editable fields. On save it checks that each field is non-empty, then POSTs
 * them with Volley. Only when the server replies with status "1" are the new values written back
 * to "MyPref", "run" set to 3 in "PREFERENCE", and MainActivity opened. A server failure shows the
 * reply's "data" text, a parse failure or a network error shows a toast, and in these cases the
 * stored values stay untouched.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText name,mobile_no,email,address;
    private TextView edit, save, edit_profileset_name;
    private ImageView profileImage;
    /**
     * Read from preferences, sent as userId and written back unchanged after a successful save.
     */
    private String id;
    /**
     * One request queue per activity instance, created in onCreate before any save can run.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        requestQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getIds must run before setClicklisner because it binds the edit and save views the
        // listeners are attached to.
        getIds();
        setClicklisner();
    }

    private void setClicklisner() {
        edit.setOnClickListener(this);
        save.setOnClickListener(this);

    }

    private void getIds() {

        SharedPreferences preferences  = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Missing keys fall back to "a" here; note that address, like name, falls back to "No
        // Name".
        id = preferences.getString("id","a");
        String mobileNumber = preferences.getString("mobile_number","a");
        String emailid = preferences.getString("email","a");
        String Name = preferences.getString("name","No Name");
        String ADDRESS= preferences.getString("address","No Name");

        name = findViewById(R.id.edit_profile_name);
        name.setText(Name);
        mobile_no= findViewById(R.id.edit_profile_number);
        mobile_no.setText(mobileNumber);
        email= findViewById(R.id.email_profile);
        email.setText(emailid);
        edit_profileset_name= findViewById(R.id.edit_profileset_name);
        edit_profileset_name.setText(Name);
        address=findViewById(R.id.edit_profile_address);
        address.setText(ADDRESS);
        save=findViewById(R.id.profile_save);
        profileImage=findViewById(R.id.profileimage);
        edit=findViewById(R.id.edit_profile);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // Only save does work; edit just shows a toast.
        switch (view.getId()) {

            case R.id.profile_save:
                Toast.makeText(this, "save", Toast.LENGTH_LONG).show();
                profileSave();

                break;
            case R.id.edit_profile:
                Toast.makeText(this, "edit", Toast.LENGTH_SHORT).show();
                break;
        }


    }

    public void profileSave (){

        Toast.makeText(this, "function called", Toast.LENGTH_LONG).show();
        // Views are looked up again and their current text is copied into final locals so the
        // anonymous Volley listeners and getParams can capture them.
        name = findViewById(R.id.edit_profile_name);

            final String nameedit= name.getText().toString();

        email= findViewById(R.id.email_profile);
        final String email_profileedit=email.getText().toString();

        mobile_no= findViewById(R.id.edit_profile_number);
        final String mobile_noedit=mobile_no.getText().toString();

        address=findViewById(R.id.edit_profile_address);
        final String addressedit=address.getText().toString();


        // Checks run in the order name, email, mobile, address, and the first empty one shows its
        // toast and stops. Text is not trimmed, so a single space counts as filled.
        if(nameedit.isEmpty()){
            Toast.makeText(ProfileActivity.this,"Name Required",Toast.LENGTH_LONG).show();
            return;
        }else if (email_profileedit.isEmpty()){
            Toast.makeText(ProfileActivity.this,"Email Required",Toast.LENGTH_LONG).show();
            return;
        }else if (mobile_noedit.isEmpty()){
            Toast.makeText(ProfileActivity.this,"Mobile Required",Toast.LENGTH_LONG).show();
            return;
        }else if (addressedit.isEmpty()){
            Toast.makeText(ProfileActivity.this,"Address Required",Toast.LENGTH_LONG).show();
            return;
        }
        // A form-encoded POST whose body comes from getParams below; responses arrive on the main
        // thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://backend.example/index.php/api/User_api/updateUserProfile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Update Profile Account",response.toString());
                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject (response.toString());
                            final String key1 = jsonObject1.getString("status");
                            // The status is compared as the string "1". Any other value shows the
                            // reply's "data" field, and a missing field throws JSONException,
                            // which the catch turns into the "Could not save the profile" toast.
                            if (key1.equals("1")){


                                // Writes back exactly the values that were sent, under the same
                                // keys getIds reads, so the next screen load shows them.
                                SharedPreferences sp2 = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp2.edit();
                                editor.putString("id", id);
                                editor.putString("mobile_number", mobile_noedit);
                                editor.putString("email", email_profileedit);
                                editor.putString("address",addressedit);
                                editor.putString("name", nameedit);
                                editor.commit();  Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                                SharedPreferences.Editor editor2 =  getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                                // Stored in the separate "PREFERENCE" file, not in "MyPref".
                                editor2.putInt("run",3);

                                editor2.commit();

                                startActivity(intent);
                                // Finishing removes the edit screen so back does not return to it.
                                finish();
                            }else {
                                Toast.makeText(ProfileActivity.this, jsonObject1.getString("data"), Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ProfileActivity.this, "Could not save the profile", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // On network failure nothing is stored and the fields keep the user's input for
                // another try.
                Toast.makeText(ProfileActivity.this, "Network error", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // These keys form the POST body the server reads; userId comes from the id loaded
                // in getIds.
                params.put("mobile" , mobile_noedit);
                params.put("address" , addressedit );
                params.put("name" , nameedit );
                params.put("email" , email_profileedit );
                params.put("userId" , id);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


}
