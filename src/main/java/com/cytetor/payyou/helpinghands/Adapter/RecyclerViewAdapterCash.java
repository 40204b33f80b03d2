/*
 * Shows a row of cashback pictures, one cashbackslider row per CashbackView, with Picasso loading
 * each entry's image path into the cashbackimage view. The bound entry is also kept on the holder
 * in transSlider.
 */
package com.cytetor.payyou.helpinghands.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytetor.payyou.helpinghands.CashbackView;
import com.cytetor.payyou.helpinghands.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapterCash extends RecyclerView.Adapter<RecyclerViewAdapterCash.CashbackViewHolder> {
    Context context;
    int [] image = {
            R.drawable.dhoop,
            R.drawable.health,
            R.drawable.water
    };
    List<CashbackView> transSliderList;
    private static final String TAG = "RecyclerViewAdapterCash";

    public RecyclerViewAdapterCash(Context context, List<CashbackView> userlist) {
        this.context = context;
        this.transSliderList = userlist;
    }

    @NonNull
    @Override
    public CashbackViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent; the RecyclerView attaches the row itself when it lays it
        // out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cashbackslider, null);
        CashbackViewHolder userViewHolder = new CashbackViewHolder(view);
        return userViewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull final CashbackViewHolder holder, int position) {

        final CashbackView transslider = transSliderList.get(position);
        // Keeps the bound CashbackView on the holder so code holding only the holder can tell
        // which entry it shows.
        holder.transSlider = transslider;

        System.out.println(">>>>?/????????"+transslider.getImage());

        // The picture is the row's only content; Picasso fetches and sets it asynchronously after
        // the bind returns.
        Picasso
                .with(context)
                .load(transslider.getImage())
                .into(holder.image);



    }

    @Override
    public int getItemCount() {
        return transSliderList.size();
    }
    /**
     * Static holder; of its views only image is assigned, so recycler_view_list and
     * circleImageView stay null.
     */
    public static class CashbackViewHolder extends RecyclerView.ViewHolder {

        public CashbackView transSlider;
        RecyclerView recycler_view_list;
        ImageView image;
        CircleImageView circleImageView;

        public CashbackViewHolder(View itemView) {
            super(itemView);


            image = itemView.findViewById(R.id.cashbackimage);
        }
    }
}
