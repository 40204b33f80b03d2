/*
 * Shows categories as vertical rows, each with a title and a horizontal inner list of that
 * category's products. Binding a row posts its cate_id to a remote endpoint through the adapter's
 * shared Volley queue. Gson parses the JSON reply into a HorizontalResponse, whose category list
 * is saved to SharedPreferences. If the holder still shows the same category, that list becomes
 * the inner list's RecyclerViewAdapter1. Rows therefore fill in after the bind, and each bind,
 * including a rebind after scrolling, sends a fresh request.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;
import com.cytetor.payyou.helpinghands.model.hori.HorizontalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.UserViewHolder> {

    Context context;
    List<Vertical> verticalList;
    private static final String TAG = VerticalAdapter.class.getSimpleName();
    /**
     * Shared by every row and overwritten by each reply, so it holds only the most recently parsed
     * category response.
     */
    private HorizontalResponse horizontalResponse;
    private Gson gson;
    List favorites;
    private RequestQueue requestQueue;

    public VerticalAdapter(Context context, List<Vertical> userlist) {
        this.context = context;
        this.verticalList = userlist;
        // The queue is created and started once per adapter, so the context must be valid when the
        // adapter is built.
        this.requestQueue = Volley.newRequestQueue(context);
    }
    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_design, null);
        UserViewHolder userViewHolder = new UserViewHolder(view);
        return userViewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, int position) {

        final Vertical singleUser =  verticalList.get(position);
        // Records which category this holder now shows; the reply handler compares against it to
        // drop answers meant for an earlier bind.
        holder.vertical = singleUser;
        holder.category_name.setText(singleUser.getCate_name());


        final List<CategoryItem> categoryItemList = new ArrayList<>();

        // The inner list is horizontal; its layout manager is replaced on every bind, as the
        // holder may be reused.
        holder.recycler_view_list.setHasFixedSize(true);
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/Post_api/getcategryProduct", new Response.Listener<String>(){
            @Override
            public void onResponse(final String response) {
                try {
                    gson = new Gson();

                    JSONObject jsonObject = new JSONObject(response);
                    // Reading "category" first makes a reply without that array throw
                    // JSONException, so no adapter is set and nothing is saved.
                    JSONArray jsonArray = jsonObject.getJSONArray("category");
                    Log.d(TAG, "jsonArray length: " + jsonArray.length());

                    horizontalResponse = gson.fromJson(response.toString(), HorizontalResponse.class);
                    /*shared preferences*/
                    SharedPreferences preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Every reply writes the same key in "MyPref", so the stored text holds only
                    // the last category answered; commit writes synchronously on the thread
                    // delivering the reply.
                    editor.putString("horizontalResponse", horizontalResponse.getCategory().toString());
                    editor.commit();

                    RecyclerViewAdapter1 horizontalAdapter = new RecyclerViewAdapter1(context, horizontalResponse.getCategory());
                    // The holder may have been recycled for another position before the response
                    // arrived; that row then waits for its own category's answer.
                    if (holder.vertical == singleUser) {
                        holder.recycler_view_list.setAdapter(horizontalAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }



            }
            }, new Response.ErrorListener() {
            // Network or server errors are ignored, leaving the row's inner list as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cate_id", singleUser.cate_id);
                return params;

            }
        };

        // One request queue, made with the adapter, serves every bind.
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return verticalList.size();
    }
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public Vertical vertical;
        TextView category_name,category_id;
        RecyclerView recycler_view_list;

        public UserViewHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.itemTitle);
            recycler_view_list = itemView.findViewById(R.id.recycler_view_list);
        }
    }
}
