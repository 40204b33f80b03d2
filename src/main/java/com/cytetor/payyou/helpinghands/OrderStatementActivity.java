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
import com.cytetor.payyou.helpinghands.Adapter.OrderAdaptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Lists the user's shop orders. */
public class OrderStatementActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView noRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setTitle("Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.records_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noRecords = findViewById(R.id.no_records);

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        getOrders(prefs.getString("id", ""), prefs.getString("user_uniqueid", ""));
    }

    private void getOrders(final String userId, final String uniqueId) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/User_api/getOrders",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                List<OrderView> orders = new Gson().fromJson(json.getJSONArray("orders").toString(),
                                        new TypeToken<List<OrderView>>() {
                                        }.getType());
                                recyclerView.setAdapter(new OrderAdaptor(OrderStatementActivity.this, orders));
                                noRecords.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                Toast.makeText(OrderStatementActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                                noRecords.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(OrderStatementActivity.this, "Could not read orders", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderStatementActivity.this, "Network error", Toast.LENGTH_SHORT).show();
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
