/*
 * Shows cart rows from a list of CategoryItem with image, price, promo and quantity, and lets the
 * user change the quantity, remove an item or open its detail screen. Each quantity change or
 * removal goes through MyApplication.myDatabaseAdapter first. It is then reported to the host
 * through CheckOutAdapterInterFace with the whole list and the row position, and the whole list is
 * redrawn. The list is the caller's own object, so removals here change it for the caller too.
 */
package com.cytetor.payyou.helpinghands.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.payyou.helpinghands.AppController.MyApplication;
import com.cytetor.payyou.helpinghands.R;
import com.cytetor.payyou.helpinghands.SubCategoryActivity;
import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckOutAdapter extends RecyclerView.Adapter<CheckOutAdapter.CheckOutViewHolder> {

    /**
     * Held by reference; the quantity buttons mutate its items in place and the remove button
     * deletes from it.
     */
    private List<CategoryItem> categoryItemList;
    private Context context;
    /**
     * Host callback, called after each quantity change and after each removal the database
     * accepted.
     */
    private CheckOutAdapterInterFace checkOutAdapterInterFace;

    public CheckOutAdapter(List<CategoryItem> categoryItemList, Context context, CheckOutAdapterInterFace checkOutAdapterInterFace) {
        this.categoryItemList = categoryItemList;
        this.context = context;
        this.checkOutAdapterInterFace = checkOutAdapterInterFace;
    }

    @NonNull
    @Override
    public CheckOutAdapter.CheckOutViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int vewtype) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.check_out_adapter, viewGroup, false);
        CheckOutAdapter.CheckOutViewHolder checkOutViewHolder = new CheckOutAdapter.CheckOutViewHolder(view);
        return checkOutViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CheckOutAdapter.CheckOutViewHolder checkOutViewHolder, final int position) {
        // position is final and captured by the click listeners below, so they act on this bind's
        // index; notifyDataSetChanged after each change rebinds every row and refreshes those
        // captured indexes.
        final CategoryItem categoryItem = categoryItemList.get(position);
        Log.d("categoryImage",""+categoryItem.getImage());

        // Loads only when an image path exists; otherwise a recycled row's previous picture is
        // cleared.
        if (categoryItem.getImage() != null) {

            Picasso
                    .with(context)
                    .load(categoryItem.getImage())
                    .into(checkOutViewHolder.product_image);
        } else {
            Picasso.with(context).cancelRequest(checkOutViewHolder.product_image);
            checkOutViewHolder.product_image.setImageDrawable(null);
        }
        System.out.println("imagechekout"+categoryItem.getImage());
        Log.d("promo","-------------"+categoryItem.getPromocode());
        // Any exception while building the promo text is swallowed, leaving the view with the text
        // it already held.
        try{
            if (categoryItem.getPromocodevalue() != null)
            {
                // For promo code "SAVE" and value 20 the row reads "Promo code :SAVE   ₹20"; with
                // no value the line is emptied, so a recycled row drops an old promo.
                checkOutViewHolder.promocodedata.setText("Promo code :"+categoryItem.getPromocode()+"   ₹"+categoryItem.getPromocodevalue());
            }
            else
            {
                checkOutViewHolder.promocodedata.setText("");
            }
        }catch (Exception e)
        {

        }

        checkOutViewHolder.product_name.setText(categoryItem.getProductName());
        // The plain price fills product_offer_price, while getPDes fills product_discount_price
        // under the "Offer Price" label.
        checkOutViewHolder.product_offer_price.setText("Price ₹"+categoryItem.getPrice());
        checkOutViewHolder.product_discount_price.setText("Offer Price ₹"+categoryItem.getPDes());
        // getProductQuantity is numeric, so String.valueOf is needed; an int passed straight to
        // setText would be read as a string resource id.
        checkOutViewHolder.product_quantity.setText(String.valueOf(categoryItem.getProductQuantity()));

        checkOutViewHolder.image_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the quantity by one on the shared item object, e.g. 3 becomes 4, saves
                // it, then tells the host before redrawing.
                int productQuantity = categoryItem.getProductQuantity();
                productQuantity = productQuantity + 1;
                categoryItem.setProductQuantity(productQuantity);
                MyApplication.myDatabaseAdapter.updateCartProductQuantity(categoryItem);
                checkOutAdapterInterFace.updatedCategoryList(categoryItemList, position);
                notifyDataSetChanged();
            }
        });

        checkOutViewHolder.product_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies getPDes into the offer price, then passes the item under the key
                // "CategoryItem" (the simple class name), which SubCategoryActivity must read with
                // the same key.
                categoryItem.setOfferPrice(categoryItem.getPDes());
                Intent intent = new Intent(context, SubCategoryActivity.class);
                intent.putExtra(CategoryItem.class.getSimpleName(), categoryItem);
                context.startActivity(intent);
            }
        });

        checkOutViewHolder.product_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryItem.setOfferPrice(categoryItem.getPDes());
                Intent intent = new Intent(context, SubCategoryActivity.class);
                intent.putExtra(CategoryItem.class.getSimpleName(), categoryItem);
                context.startActivity(intent);
            }
        });

        checkOutViewHolder.image_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int productQuantity = categoryItem.getProductQuantity();
                // Quantity never goes below 1 through this button: at 2 it becomes 1, while at 1
                // the click does nothing and writes nothing to the database.
                if (productQuantity > 1) {
                    productQuantity = productQuantity - 1;
                    categoryItem.setProductQuantity(productQuantity);
                    MyApplication.myDatabaseAdapter.updateCartProductQuantity(categoryItem);
                    checkOutAdapterInterFace.updatedCategoryList(categoryItemList, position);
                    notifyDataSetChanged();
                }
            }
        });

        checkOutViewHolder.remove_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row leaves the list only when deleteCartValue returns non-null; otherwise
                // the list is left alone and only redrawn.
                if (MyApplication.myDatabaseAdapter.deleteCartValue(categoryItem) != null) {
                    // Removing by the captured position shifts later items down by one, e.g.
                    // removing index 1 of 3 moves the former index 2 to 1.
                    categoryItemList.remove(position);
                    checkOutAdapterInterFace.updatedCategoryList(categoryItemList, position);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryItemList.size();
    }

    /**
     * Gets the full list and the clicked position; after a removal that position refers to the
     * item that followed the removed one, or lies past the end if the last item was removed.
     */
    public interface CheckOutAdapterInterFace {
        void updatedCategoryList(List<CategoryItem> categoryItems, int position);
    }

    /**
     * Keeps the row's views, found once from check_out_adapter, so binding does not search the
     * layout again.
     */
    public class CheckOutViewHolder extends RecyclerView.ViewHolder {

        ImageView product_image, image_minus, image_plus;
        TextView product_name, product_offer_price, product_discount_price, product_quantity, remove_product,promocodedata;

        public CheckOutViewHolder(View itemView) {
            super(itemView);
            product_image = itemView.findViewById(R.id.product_image);

            image_minus = itemView.findViewById(R.id.image_minus);
            image_plus = itemView.findViewById(R.id.image_plus);

            product_name = itemView.findViewById(R.id.product_name);
            product_offer_price = itemView.findViewById(R.id.product_offer_price);
            product_discount_price = itemView.findViewById(R.id.product_discount_price);
            product_quantity = itemView.findViewById(R.id.product_quantity);
            remove_product = itemView.findViewById(R.id.remove_product);
            promocodedata = itemView.findViewById(R.id.promocodedata);
        }
    }
}
