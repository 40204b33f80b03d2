/*
 * Binds a list of OrderView entries to order_slider rows, one per order, showing amount, order id,
 * status, product name, date and a product picture that Picasso loads from the entry's image path.
 * The holder also keeps the bound OrderView in its public transSlider field.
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

import com.cytetor.payyou.helpinghands.OrderView;
import com.cytetor.payyou.helpinghands.R;
import com.cytetor.payyou.helpinghands.RecyclerViewAdapterTrans;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdaptor extends RecyclerView.Adapter<OrderAdaptor.OrderViewHolder> {
    Context context;
    int [] image = {
            R.drawable.dhoop,
            R.drawable.health,
            R.drawable.water
    };
    List<OrderView> transSliderList;
    private static final String TAG = RecyclerViewAdapterTrans.class.getSimpleName();

    public OrderAdaptor (Context context, List<OrderView> userlist) {
        this.context = context;
        this.transSliderList = userlist;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is created unattached; the RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_slider, null);
        OrderViewHolder userViewHolder = new OrderViewHolder(view);
        return userViewHolder;
    }
    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, int position) {

        final OrderView transslider = transSliderList.get(position);
        // Stores the bound entry on the holder so code holding only the holder can find which
        // order it shows.
        holder.transSlider = transslider;

        // The amount goes into the view with id itemTitle, held in the field category_name.
        holder.category_name.setText(transslider.getAmount());
        // For order id 42 the text reads "Order Id :-42".
        holder.orderid.setText("Order Id :-"+transslider.getOrderid());
        holder.type.setText(transslider.getStatus());
        // Picasso loads getImage asynchronously and sets it on productimage once ready.
        Picasso
                .with(context)
                .load(transslider.getImage())
                .into(holder.productimage);

        holder.productname.setText(transslider.getProductname());
        holder.dateoforder.setText(transslider.getDate());
    }

    @Override
    public int getItemCount() {
        return transSliderList.size();
    }
    /**
     * Static, so it holds no reference to the adapter; recycler_view_list is never assigned here.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public OrderView transSlider;
        TextView category_name,type,productname,dateoforder,orderid;
        RecyclerView recycler_view_list;
        ImageView productimage;

        public OrderViewHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.itemTitle);

            type = itemView.findViewById(R.id.status);
            orderid = itemView.findViewById(R.id.orderid);
            productimage = itemView.findViewById(R.id.wallet_icon2);
            productname = itemView.findViewById(R.id.productname);
            dateoforder = itemView.findViewById(R.id.dateoforder);
        }
    }
}
