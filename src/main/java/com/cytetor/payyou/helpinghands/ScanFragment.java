/*
 * Sets up horizontal merchant and cashback lists and a vertical store list, then requests the
 * store data each time the view is created. One reply carries all three arrays. Merchant objects
 * are read by hand for their adv_img text, while the cashback and store arrays go through Gson.
 * The three adapters are set only after every array is read, so a parsing failure leaves all lists
 * empty and shows a toast instead.
 */
package com.cytetor.payyou.helpinghands;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetor.payyou.helpinghands.Adapter.RecycleMarchantAdapter;
import com.cytetor.payyou.helpinghands.Adapter.RecyclerAdapterStore;
import com.cytetor.payyou.helpinghands.Adapter.RecyclerViewAdapterCash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Store tab: merchant images, cashback banners and store locations. */
public class ScanFragment extends Fragment {

    /**
     * Bound in onCreateView before the request goes out, so the callback can use them.
     */
    private RecyclerView merchantList, cashbackList, storeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        merchantList = view.findViewById(R.id.merchant_list);
        merchantList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        cashbackList = view.findViewById(R.id.cashback_list);
        cashbackList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        storeList = view.findViewById(R.id.store_list);
        storeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        getStore();
        return view;
    }

    private void getStore() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/Post_api/getStore",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies that arrive after the fragment is detached are dropped, since
                        // getActivity would then be null.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // The status is compared as a string; anything other than "1" toasts
                            // the server's data text.
                            if (json.getString("status").equals("1")) {
                                JSONArray merchant = json.getJSONArray("merchant");
                                List<MarchantImage> images = new ArrayList<>();
                                // Only adv_img is taken from each merchant object. One object
                                // missing that key throws, and then no list is shown; an empty
                                // array gives an empty list.
                                for (int i = 0; i < merchant.length(); i++) {
                                    images.add(new MarchantImage(merchant.getJSONObject(i).getString("adv_img")));
                                }
                                Gson gson = new Gson();
                                // Gson reads text, so the array is serialized back, and
                                // CashbackView picks up only its image key.
                                List<CashbackView> cashback = gson.fromJson(json.getJSONArray("cashback").toString(),
                                        new TypeToken<List<CashbackView>>() {
                                        }.getType());
                                // Store objects map onto StoreLocationList fields by key name.
                                List<StoreLocationList> stores = gson.fromJson(json.getJSONArray("store").toString(),
                                        new TypeToken<List<StoreLocationList>>() {
                                        }.getType());
                                merchantList.setAdapter(new RecycleMarchantAdapter(getActivity(), images));
                                cashbackList.setAdapter(new RecyclerViewAdapterCash(getActivity(), cashback));
                                storeList.setAdapter(new RecyclerAdapterStore(getActivity(), stores));
                            } else {
                                Toast.makeText(getActivity(), json.getString("data"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Covers a malformed body and any missing status, merchant, cashback,
                            // store or data key.
                            Toast.makeText(getActivity(), "Could not read stores", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached check as on the success path.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A new queue is made per call; getActivity is non-null because the call comes from
        // onCreateView.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
