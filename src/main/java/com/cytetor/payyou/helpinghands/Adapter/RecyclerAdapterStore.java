/*
 * Lists store locations, one store_location_recycler_design row per StoreLocationList, filling
 * name, address and phone text from the item at each position.
 */
package com.cytetor.payyou.helpinghands.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.payyou.helpinghands.R;
import com.cytetor.payyou.helpinghands.StoreLocationList;

import java.util.List;

public class RecyclerAdapterStore extends RecyclerView.Adapter<RecyclerAdapterStore.ViewHolder> {

    Context context;
    List<StoreLocationList> StoreList;

    public RecyclerAdapterStore(Context context, List<StoreLocationList> storeList) {
        this.context = context;
        this.StoreList = storeList;

    }

    @Override
    public RecyclerAdapterStore.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row's XML layout params resolve against the
        // RecyclerView without adding the view, which the RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_location_recycler_design,parent,false);
        RecyclerAdapterStore.ViewHolder viewHolder = new RecyclerAdapterStore.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterStore.ViewHolder viewHolder, int i) {
        // All three text views are set on every bind, so a recycled row never shows a previous
        // store's values.
        StoreLocationList store = StoreList.get(i);

        viewHolder.storeName.setText(store.getStore_Name());
        viewHolder.store_Address.setText(store.getStore_Address());
        viewHolder.store_Phoneno.setText(store.getStore_phone());



    }

    @Override
    public int getItemCount() {
        // Row count follows the stored list's size; the list is the caller's object, kept by
        // reference.
        return StoreList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView storeName;
        TextView store_Address;
        TextView store_Phoneno;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each holder finds its three text views once, when the row is created.
            storeName = itemView.findViewById(R.id.store_name);
            store_Address = itemView.findViewById(R.id.store_address);
            store_Phoneno= itemView.findViewById(R.id.store_phone_number);
        }
    }
}
