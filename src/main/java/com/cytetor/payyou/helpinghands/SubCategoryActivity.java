/*
 * Shows one product's image, name, price and offer price, and lets the user add it to the cart
 * held by MyApplication.myDatabaseAdapter. The product arrives in the launching intent as either a
 * CategoryItem or a ProductsItem. A ProductsItem is copied field by field into a CategoryItem, so
 * the rest of the screen works with one type.
 */
package com.cytetor.payyou.helpinghands;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytetor.payyou.helpinghands.AppController.MyApplication;
import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;
import com.cytetor.payyou.helpinghands.model.hori.ProductsItem;
import com.squareup.picasso.Picasso;

/** Product detail with an add-to-cart button. */
public class SubCategoryActivity extends AppCompatActivity {

    private CategoryItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        // Each extra is looked up under its class's simple name, so the sender must use that same
        // key; a missing or differently keyed extra gives null.
        item = (CategoryItem) getIntent().getSerializableExtra(CategoryItem.class.getSimpleName());
        if (item == null) {
            // The intent must carry one of the two types; with neither, product is null and the
            // copy below cannot run.
            ProductsItem product = (ProductsItem) getIntent().getSerializableExtra(ProductsItem.class.getSimpleName());
            item = new CategoryItem();
            item.setImage(product.getImage());
            item.setPDes(product.getPDes());
            item.setCreatedOn(product.getCreatedOn());
            item.setPrice(product.getPrice());
            item.setCateId(product.getCateId());
            item.setProductName(product.getProductName());
            item.setPId(product.getPId());
            item.setOfferPrice(product.getOfferPrice());
            item.setCashback(product.getCashback());
        }

        // The action bar is used without a null check, so the activity's theme must provide one.
        getSupportActionBar().setTitle(item.getProductName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (item.getImage() != null) {
            Picasso.with(this).load(item.getImage()).into((ImageView) findViewById(R.id.product_image));
        }
        ((TextView) findViewById(R.id.product_name)).setText(item.getProductName());
        ((TextView) findViewById(R.id.product_price)).setText("Price ₹" + item.getPrice());
        ((TextView) findViewById(R.id.product_offer_price)).setText("Offer Price ₹" + item.getOfferPrice());

        findViewById(R.id.add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isProductAdded returns a CategoryItem in both cases, and isRowIDExist tells them
                // apart. The returned object, not item, is what gets updated or inserted.
                CategoryItem added = MyApplication.myDatabaseAdapter.isProductAdded(item);
                if (added.isRowIDExist()) {
                    // Each tap on a product already in the cart adds one, so a quantity of 2
                    // becomes 3.
                    added.setProductQuantity(added.getProductQuantity() + 1);
                    MyApplication.myDatabaseAdapter.updateCartProductQuantity(added);
                } else {
                    added.setProductQuantity(1);
                    MyApplication.myDatabaseAdapter.insertCartProduct(added);
                }
                Toast.makeText(SubCategoryActivity.this, "Added to cart", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
