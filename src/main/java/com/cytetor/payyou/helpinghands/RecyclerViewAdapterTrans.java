/*
 * Binds TransactionView entries to list rows showing amount, order id, type and date, with no
 * click handling. For example, a transaction id of "42" displays as "Order Id :-42", and a date
 * value is shown after the prefix "Date ".
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapterTrans extends RecyclerView.Adapter<RecyclerViewAdapterTrans.TransViewHolder> {
    private static final String TAG = "RecyclerViewAdapterTrans";
    int[] image = {R.drawable.dhoop,R.drawable.health,R.drawable.water};
    Context context;
    List<TransactionView> transSliderList;

    public RecyclerViewAdapterTrans(Context context, List<TransactionView> transactionViews){
        this.context=context;
        transSliderList=transactionViews;
    }
    @Override
    @NonNull
    public TransViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType ){

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_slider,null);
        return new TransViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull TransViewHolder holder, int position) {
        // transSlider records the item last bound to the holder.
        TransactionView transactionView=transSliderList.get(position);

        holder.transSlider=transactionView;
        holder.category_name.setText(transactionView.getAmount());
        // The id is appended directly after the prefix, with no space.
        holder.transactionid.setText("Order Id :-" +transactionView.getTransactionid());
        holder.type.setText(transactionView.getType());
        holder.date.setText("Date " + transactionView.getDate());
    }

    @Override
    public int getItemCount() {
        return transSliderList.size();
    }

    public static class TransViewHolder extends RecyclerView.ViewHolder{
        TextView category_name,transactionid,type,date;
        RecyclerView recycler_view_list;
        public TransactionView transSlider;
        CircleImageView circleImageView;
        /**
         * Looks up the row's views once per holder; the CircleImageView is found here but not set
         * in onBindViewHolder.
         */
        public TransViewHolder(View view) {
            super(view);

            category_name =  view.findViewById(R.id.itemTitle);
            type =view.findViewById(R.id.type);
            transactionid =  view.findViewById(R.id.transactionid);
            circleImageView = view.findViewById(R.id.categort_image);
            date = view.findViewById(R.id.date);



        }
    }
}
