/*
 * Sets up a horizontal slider and a vertical list, then asks the server for categories each time
 * the view is created. On status "1", Gson parses the same category array twice: into
 * CategorySlider items for the slider and into Vertical items for the rows. Both adapters are then
 * set together. Any other status toasts the server's data text.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Home tab: category slider on top, one product row per category below. */
public class HomeFragment extends Fragment {

    /**
     * Bound in onCreateView before the request goes out, so the callback can use them.
     */
    private RecyclerView sliderList, categoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        sliderList = view.findViewById(R.id.category_slider);
        sliderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList = view.findViewById(R.id.category_rows);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        getCategories();
        return view;
    }

    private void getCategories() {
        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/index.php/api/Post_api/getCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached, when getActivity
                        // would be null, so such replies are dropped.
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("1")) {
                                // Turned back into text so Gson can read it; each model type picks
                                // up only the JSON keys that match its own fields.
                                String array = json.getJSONArray("category").toString();
                                Gson gson = new Gson();
                                List<CategorySlider> sliders = gson.fromJson(array, new TypeToken<List<CategorySlider>>() {
                                }.getType());
                                List<Vertical> categories = gson.fromJson(array, new TypeToken<List<Vertical>>() {
                                }.getType());
                                sliderList.setAdapter(new RecyclerViewAdapter(getActivity(), sliders));
                                categoryList.setAdapter(new VerticalAdapter(getActivity(), categories));
                            } else {
                                Toast.makeText(getActivity(), json.getString("data"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Also covers a reply that lacks the status, category or data key.
                            Toast.makeText(getActivity(), "Could not read categories", Toast.LENGTH_SHORT).show();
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
        // getActivity is non-null here because the call comes from onCreateView.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
