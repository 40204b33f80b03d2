/*
 * Shows one picture per MarchantImage in recycler_merchant_design rows, with Picasso loading each
 * entry's getAdv_img path into the row image; no text is bound.
 */
package com.cytetor.payyou.helpinghands.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cytetor.payyou.helpinghands.MarchantImage;
import com.cytetor.payyou.helpinghands.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecycleMarchantAdapter extends RecyclerView.Adapter<RecycleMarchantAdapter.ViewHolder> {

    private static final String TAG = "RecycleMarchantAdapter";
    Context context;
    List<MarchantImage> ImagesAdvList;
    ImageLoader imageLoader;

    public RecycleMarchantAdapter(Context context, List<MarchantImage> advancImage) {
        this.context = context;
        // The caller's list is stored as is, so later changes to it show only after the adapter is
        // notified.
        this.ImagesAdvList = advancImage;




    }

    @NonNull
    @Override
    public RecycleMarchantAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated with a null parent; the RecyclerView attaches the view when it places the row.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_merchant_design, null);
        final RecycleMarchantAdapter.ViewHolder viewHolder = new RecycleMarchantAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleMarchantAdapter.ViewHolder viewHolder, int i) {

        // Position i indexes the stored list directly, so the list must not shrink between
        // getItemCount and binding unless the adapter is notified.
        MarchantImage imagsadv = ImagesAdvList.get(i);

        Picasso
                .with(context)
                .load(imagsadv.getAdv_img())
                .into(viewHolder.marchant_image_category);
    }

    @Override
    public int getItemCount() {
        return ImagesAdvList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView marchant_image_category;
        TextView Cashback;
        TextView using;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the image view is looked up; Cashback and using stay null for every holder.
            marchant_image_category = itemView.findViewById(R.id.imageView_Marchant);
        }
    }
}
