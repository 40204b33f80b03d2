/*
 * Binds a list of CategorySlider items to cards that show a name and a network image. The image is
 * loaded through the ImageLoader of the ImageAdapter singleton. Tapping an image replaces the
 * nav_frame content with a new ScanFragment, adds it to the back stack and sets the action-bar
 * title. The adapter casts its context to AppCompatActivity, so it must be created with one.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class RecyclerViewAdapter  extends RecyclerView.Adapter<RecyclerViewAdapter.CategoryViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";
    int[] image = {R.drawable.dhoop,R.drawable.health,R.drawable.water};
    Context context;
    List<CategorySlider> categorySliderList;
    ImageLoader imageLoader1;

    public RecyclerViewAdapter(Context context, List<CategorySlider> categorySliders){
        this.context=context;
        categorySliderList=categorySliders;
    }
    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType ){

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.product_slider,null);
        return new CategoryViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        CategorySlider categorySlider =categorySliderList.get(position);
        // The loader is fetched from the singleton on each bind and stored in the field.
        imageLoader1 = ImageAdapter.getInstance(context).getImageLoader();

        holder.categorySlider=categorySlider;
        holder.category_name.setText(categorySlider.getCate_name());
        // NetworkImageView requests the URL through the loader.
        holder.image_category.setImageUrl(categorySlider.getCate_image(),imageLoader1);
        // A new listener is set on every bind, so a recycled holder never keeps the previous
        // item's listener; the listener does not use which category was tapped.
        holder.image_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanFragment fragment = new ScanFragment();
                loadFragment(fragment);
                ((AppCompatActivity)context).getSupportActionBar().setTitle("Payyou Store");

            }
        });
    }

    @Override
    public int getItemCount() {
        return categorySliderList.size();
    }

    /**
     * Caches the item views once per holder so binding avoids repeated findViewById calls;
     * categorySlider records the item last bound.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder{
TextView category_name,category_id;
RecyclerView recycler_view_list;
public CategorySlider categorySlider;
NetworkImageView image_category;
        public CategoryViewHolder(View view) {
            super(view);

                 category_name =  view.findViewById(R.id.itemTitle);
            image_category =view.findViewById(R.id.categort_image);


        }
    }

    private void loadFragment(Fragment fragment) {
        // replace swaps whatever is in nav_frame, and addToBackStack(null) lets back return to the
        // previous fragment.
        FragmentTransaction ft = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.nav_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
