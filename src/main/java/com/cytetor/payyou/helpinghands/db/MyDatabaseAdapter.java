/*
 * Keeps a shopping cart of CategoryItem rows in a local SQLite table and offers count, lookup,
 * insert, quantity update, full read and delete operations on it. The inner SQLiteOpenHelper
 * defines the table and its column names. The adapter opens one writable connection in its
 * constructor and reuses it for every call. Lookups and updates match rows by product id text,
 * while deletes match by the autoincrement row id that the other methods copy onto the item. So an
 * item must be inserted, looked up or loaded before it can be deleted. Success returns the passed
 * item and failure returns null.
 */
package com.cytetor.payyou.helpinghands.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cytetor.payyou.helpinghands.model.hori.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseAdapter {

    private Context context;
    private SQLiteDatabase db;
    private static final String TAG = MyDatabaseAdapter.class.getSimpleName();

    /**
     * Creating the helper and asking for a writable database creates the DBSTORE file and runs
     * MyDatabase.onCreate the first time; the same handle then stays open for the adapter's
     * lifetime.
     */
    public MyDatabaseAdapter(Context context) {
        this.context = context;
        myDatabase = new MyDatabase(this.context);
        db = myDatabase.getWritableDatabase();

    }

    /**
     * Counts cart rows by loading every row and reading the cursor size, so an empty table gives
     * 0; the count is copied out before the cursor is closed.
     */
    public long getCountRow() {


        Cursor cursor = db.rawQuery("Select * From addToCart", null);
        long cnt = cursor.getCount();

        cursor.close();

        return cnt;
    }

    /**
     * Fills the given item with the stored row id and quantity for its product id and sets its
     * exists flag; the same object is changed and returned, not a copy.
     */
    public CategoryItem isProductAdded(CategoryItem model) {


        final String selectQuery = "SELECT * FROM " + MyDatabase.TABLE_NAME
                + " WHERE " + MyDatabase.PRODUCT_ID + " = ?";


        // The product id is bound as a query argument rather than joined into the SQL text.
        final Cursor cursor = db.rawQuery(selectQuery, new String[]{model.getPId()});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // If several rows share the product id, each pass overwrites the last, so the item
                // ends with the final row's id and quantity.
                do {

                    model.setRowID(Long.parseLong(cursor.getString(cursor.getColumnIndex(MyDatabase.COLOUM_ID))));
                    model.setProductQuantity(cursor.getInt(cursor.getColumnIndex(MyDatabase.PRODUCT_QUANTITY)));
                    Log.d(TAG, "Product Quantity : " + cursor.getInt(cursor.getColumnIndex(MyDatabase.PRODUCT_QUANTITY)));

                } while (cursor.moveToNext());

                model.setRowIDExist(true);
            }
            cursor.close();


        } else {
            // With no match only the flag changes; row id and quantity keep what the item already
            // held, such as the default quantity of 1.
            model.setRowIDExist(false);
            cursor.close();
        }


        return model;


    }

    /**
     * Writes the item's quantity to every row with its product id and returns the item if at least
     * one row changed, otherwise null; synchronized only orders calls to this method on the same
     * adapter.
     */
    public synchronized CategoryItem updateCartProductQuantity(CategoryItem model) {

        ContentValues cv = new ContentValues();

        cv.put(MyDatabase.PRODUCT_QUANTITY, model.getProductQuantity());


        long check = db.update(MyDatabase.TABLE_NAME, cv, MyDatabase.PRODUCT_ID + " = ?", new String[]{model.getPId()});


        if (check > 0) {
            return model;
        } else {
            return null;
        }
    }

    /**
     * Adds one row per call without checking for an existing product id, so a second call for the
     * same product makes a second row; isProductAdded tells whether one exists.
     */
    public CategoryItem insertCartProduct(CategoryItem model) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MyDatabase.PRODUCT_ID, model.getPId());
        contentValues.put(MyDatabase.PRODUCT_NAME, model.getProductName());
        contentValues.put(MyDatabase.CATE_ID, model.getCateId());
        contentValues.put(MyDatabase.PRODUCT_Actual_Price, model.getPrice());
        contentValues.put(MyDatabase.PRODUCT_DIscount_Price, model.getOfferPrice());
        contentValues.put(MyDatabase.PRODUCT_IMAGE_URL, model.getImage());
        contentValues.put(MyDatabase.ADD_TO_CART, model.getAddCartValue());
        contentValues.put(MyDatabase.PRODUCT_QUANTITY, model.getProductQuantity());
        contentValues.put(MyDatabase.SERVER_CART_FLAG, model.getServerCartFlag());
        contentValues.put(MyDatabase.PROMO_CODE_VALUE, model.getPromocodevalue());
        contentValues.put(MyDatabase.PROMO_CODE, model.getPromocode());


        // insert returns -1 on failure, so an id above 0 means the row was written; the first
        // insert into an empty table gets id 1.
        long rowID = db.insert(MyDatabase.TABLE_NAME, null, contentValues);

        if (rowID > 0) {
            model.setRowID(rowID);
            return model;
        } else {
            return null;
        }
    }

    /**
     * Builds a new CategoryItem for each row in query order and returns null rather than an empty
     * list when the table has no rows, so callers must check for null.
     */
    public List<CategoryItem> getCartData() {
        final String selectQuery = "SELECT * FROM " + MyDatabase.TABLE_NAME;


        final Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {

            List<CategoryItem> itemList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {

                    CategoryItem model = new CategoryItem();

                    model.setRowID(Long.parseLong(cursor.getString(cursor.getColumnIndex(MyDatabase.COLOUM_ID))));
                    model.setPId(cursor.getString(cursor.getColumnIndex(MyDatabase.PRODUCT_ID)));
                    model.setProductName(cursor.getString(cursor.getColumnIndex(MyDatabase.PRODUCT_NAME)));
                    model.setPrice(cursor.getString(cursor.getColumnIndex(MyDatabase.PRODUCT_Actual_Price)));
                    model.setPDes(cursor.getString(cursor.getColumnIndex(MyDatabase.PRODUCT_DIscount_Price)));
                    model.setCateId(cursor.getString(cursor.getColumnIndex(MyDatabase.CATE_ID)));
                    model.setAddCartValue(cursor.getString(cursor.getColumnIndex(MyDatabase.ADD_TO_CART)));
                    model.setProductQuantity(cursor.getInt(cursor.getColumnIndex(MyDatabase.PRODUCT_QUANTITY)));
                    // The flag column is read as text and parsed; rows written by
                    // insertCartProduct always hold an int there.
                    model.setServerCartFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MyDatabase.SERVER_CART_FLAG))));
                    model.setImage(cursor.getString(cursor.getColumnIndex(MyDatabase.PRODUCT_IMAGE_URL)));
                    model.setPromocodevalue(cursor.getString(cursor.getColumnIndex(MyDatabase.PROMO_CODE_VALUE)));
                    model.setPromocode(cursor.getString(cursor.getColumnIndex(MyDatabase.PROMO_CODE)));


                    itemList.add(model);


                } while (cursor.moveToNext());
                cursor.close();
            }

            return itemList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }


    /**
     * Deletes by row id, so the item must carry an id set here; an item with the default id 0
     * matches no row, because autoincrement ids start at 1, and null is returned.
     */
    public CategoryItem deleteCartValue(CategoryItem item) {


        // The row id is a long, so joining it into the where clause adds only digits.
        long deleted = db.delete(MyDatabase.TABLE_NAME, MyDatabase.COLOUM_ID + " = " + item.getRowID(), null);

        if (deleted > 0) {
            return item;
        } else {
            return null;
        }

    }


    private MyDatabase myDatabase;

    /**
     * VERSION and DB_NAME decide when Android calls onCreate or onUpgrade for the cart database.
     */
    class MyDatabase extends SQLiteOpenHelper {

        private static final int VERSION = 1;
        private static final String DB_NAME = "DBSTORE";
        private static final String TABLE_NAME = "addToCart";
        private static final String COLOUM_ID = "ID";
        private static final String PRODUCT_ID = "product_ID";
        private static final String PRODUCT_NAME = "product_Name";
        private static final String CATE_ID = "cate_ID";
        private static final String PRODUCT_Actual_Price = "product_Actual_price";
        private static final String PRODUCT_DIscount_Price = "product_Discount_price";
        private static final String PRODUCT_IMAGE_URL = "product_image_url";
        private static final String ADD_TO_CART = "add_cart";
        private static final String PRODUCT_QUANTITY = "productQuantity";
        private static final String PROMO_CODE_VALUE = "promocodevalue";
        private static final String PROMO_CODE = "promocode";
        private static final String SERVER_CART_FLAG = "serverCartFlag";
        private static final String PROMO_CODE_APPLIED = "0";


        /**
         * Prices, ids, promo fields and the add-cart value are TEXT to match the String fields of
         * CategoryItem; quantity and server flag are INTEGER.
         */
        private static final String ADDTOCART_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("
                        + COLOUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + PRODUCT_ID + " TEXT,"
                        + PRODUCT_NAME + " TEXT,"
                        + CATE_ID + " TEXT,"
                        + PRODUCT_Actual_Price + " TEXT,"
                        + PRODUCT_DIscount_Price + " TEXT,"
                        + PRODUCT_IMAGE_URL + " TEXT,"
                        + ADD_TO_CART + " TEXT,"
                        + PRODUCT_QUANTITY + " INTEGER,"
                        + PROMO_CODE_VALUE + " TEXT,"
                        + PROMO_CODE + " TEXT,"
                        + SERVER_CART_FLAG + " INTEGER"
                        + ");";


        public MyDatabase(@Nullable Context context) {
            super(context, DB_NAME, null, VERSION);
            Log.d(TAG, "MyDatabase: Constructor call");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "onCreate: call");
            db.execSQL(ADDTOCART_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade: call");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }


}
