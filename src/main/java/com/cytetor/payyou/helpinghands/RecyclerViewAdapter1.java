/*
 * Binds ProductsItem entries to cards showing an image and a product name. Tapping a card opens
 * SubCategoryActivity with the tapped item as an extra keyed by its class's simple name. Because
 * putExtra takes the item directly, ProductsItem must be Serializable or Parcelable.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cytetor.payyou.helpinghands.model.hori.ProductsItem;

import java.util.List;

public class RecyclerViewAdapter1 extends RecyclerView.Adapter<RecyclerViewAdapter1.ViewHolder> {

    private List<ProductsItem> productsItemList;
    Context context;
    ImageLoader imageLoader;

    public RecyclerViewAdapter1(Context context1, List<ProductsItem> productsItems){
        context= context1;
        productsItemList=productsItems;

    }


    @Override

    public RecyclerViewAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so the click listener can capture the item bound at this position.
        final ProductsItem productsItem = productsItemList.get(position);
        imageLoader = ImageAdapter.getInstance(context).getImageLoader();
        holder.VollyImageView.setImageUrl(productsItem.getImage(), imageLoader);

        // Adding image title name in Text View.
        holder.ImageTitleTextView.setText(productsItem.getProductName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubCategoryActivity.class);
                    // The key is "ProductsItem"; the receiving activity must read the extra with
                    // the same key.
                    intent.putExtra(ProductsItem.class.getSimpleName(),productsItem);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        //Returns number of items.
        return productsItemList.size();

    }

        /**
         * Holds the image and title views found once per card.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ImageTitleTextView,ImageTitleTextView1;
        public NetworkImageView VollyImageView ;

        public ViewHolder(View itemView) {

            super(itemView);
            // Title TextView from the card layout.
            ImageTitleTextView = itemView.findViewById(R.id.ImageNameTextView);


            // Image view from the card layout.
            VollyImageView = itemView.findViewById(R.id.VolleyImageView);

        }
    }
}
