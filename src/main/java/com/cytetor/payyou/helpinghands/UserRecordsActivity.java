/*
 * Base for screens that list the signed-in user's records. A subclass passes a title, a URL and a
 * JSON key, and builds the adapter. onCreate sets up the list, reads the user's ids from the
 * "MyPref" preferences and POSTs them with Volley. A status of "1" hands the array under the key
 * to adapterFor as JSON text; any other status toasts the server's "data" text.
 */
package com.cytetor.payyou.helpinghands;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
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

/** Shared screen listing the user's records: the JSON array under key in the server's answer to url. */
public abstract class UserRecordsActivity extends AppCompatActivity {

    /**
     * Fixed by the subclass constructor. The same key names the array in the answer and appears in
     * the read-error toast.
     */
    private final String title, url, key;
    private RecyclerView recyclerView;
    private TextView noRecords;

    protected UserRecordsActivity(String title, String url, String key) {
        this.title = title;
        this.url = url;
        this.key = key;
    }

    /** The adapter showing the records of the JSON array text. */
    protected abstract RecyclerView.Adapter adapterFor(String records);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.records_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noRecords = findViewById(R.id.no_records);

        // Missing preferences give empty strings, so the request is still sent, with a blank user
        // id and unique id.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        getRecords(prefs.getString("id", ""), prefs.getString("user_uniqueid", ""));
    }

    private void getRecords(final String userId, final String uniqueId) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                // The array is passed as text rather than as a JSONArray, so each
                                // adapterFor implementation has to parse it itself.
                                RecyclerView.Adapter adapter = adapterFor(json.getJSONArray(key).toString());
                                recyclerView.setAdapter(adapter);
                                // The no-records message shows only when the new adapter has zero
                                // items, and is hidden otherwise.
                                noRecords.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                // Any status other than "1" must come with a "data" string.
                                // Without one, getString throws, and the catch below shows the
                                // read-error toast instead.
                                Toast.makeText(UserRecordsActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                                noRecords.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, a missing status or a missing array under key all
                            // end here. No adapter is set, and the no-records view keeps its
                            // visibility.
                            Toast.makeText(UserRecordsActivity.this, "Could not read " + key, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only toasts; no adapter is set and the no-records view is left
                // unchanged.
                Toast.makeText(UserRecordsActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userId);
                params.put("user_uniqueid", uniqueId);
                return params;
            }
        };
        // Each call creates its own request queue rather than sharing one.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
