/*
 * Holds one product as parsed from JSON by Gson and as stored in the local cart table. The
 * @SerializedName keys map JSON names to fields. Fields without the annotation, such as the row
 * id, exists flag, add-cart value and server flag, use their field names if Gson handles them.
 * MyDatabaseAdapter fills rowID and the exists flag from the cart table and reads and writes the
 * quantity, which starts at 1. Implementing Serializable lets the whole object be written with
 * Java serialization.
 */
package com.cytetor.payyou.helpinghands.model.hori;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("image")
    private String image;

    @SerializedName("p_des")
    private String pDes;

    @SerializedName("created_on")
    private String createdOn;

    /**
     * Prices arrive and stay as text; nothing in this class parses them as numbers.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("cate_id")
    private String cateId;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("p_id")
    private String pId;

    @SerializedName("offer_price")
    private String offerPrice;

    @SerializedName("promocode")
    private String promocode;

    /**
     * Defaults to 0 and is not written to the cart table, so loaded cart items always report 0.
     */
    @SerializedName("promoApplied")
    private int promoApplied;

    @SerializedName("cashback")
    private String cashback;

    /**
     * Starts at 1 so a new item stands for one unit; Gson builds the object through the default
     * constructor, so the 1 stays unless the JSON has product_Quantity.
     */
    @SerializedName("product_Quantity")
    private int productQuantity = 1;

    @SerializedName("promocodeValue")
    private String promocodevalue;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    /**
     * getpDes and setpDes further down read and write this same pDes field.
     */
    public void setPDes(String pDes) {
        this.pDes = pDes;
    }

    public String getPDes() {
        return pDes;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getPId() {
        return pId;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setCashback(String cashback) {
        this.cashback = cashback;
    }

    public String getCashback() {
        return cashback;
    }


    /**
     * Stored as text in the add_cart column; null until set.
     */
    private String addCartValue;

    public String getAddCartValue() {
        return addCartValue;
    }

    public void setAddCartValue(String addCartValue) {
        this.addCartValue = addCartValue;
    }

    /**
     * Stored in an INTEGER column; 0 until set.
     */
    private int serverCartFlag;

    public int getServerCartFlag() {
        return serverCartFlag;
    }

    public void setServerCartFlag(int serverCartFlag) {
        this.serverCartFlag = serverCartFlag;
    }

    /**
     * Stays 0 until the cart table assigns an id; deleteCartValue matches rows on this value.
     */
    private long rowID;

    public long getRowID() {
        return rowID;
    }

    public void setRowID(long rowID) {
        this.rowID = rowID;
    }

    /**
     * Set by isProductAdded: true when a cart row with this product id was found, false when none
     * was.
     */
    private boolean isRowIDExist;

    public boolean isRowIDExist() {
        return isRowIDExist;
    }

    public void setRowIDExist(boolean rowIDExist) {
        isRowIDExist = rowIDExist;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getpDes() {
        return pDes;
    }

    public void setpDes(String pDes) {
        this.pDes = pDes;
    }

    public int getPromoApplied() {
        return promoApplied;
    }

    public void setPromoApplied(int promoApplied) {
        this.promoApplied = promoApplied;
    }

    public String getPromocodevalue() {
        return promocodevalue;
    }

    public void setPromocodevalue(String promocodevalue) {
        this.promocodevalue = promocodevalue;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    /**
     * Builds a JSON-like text with single quotes, showing null fields as null and quoting numbers,
     * so a quantity of 2 prints as '2'; rowID, addCartValue, serverCartFlag and the exists flag
     * are left out.
     */
    @Override
    public String toString() {
        return
                "{" +
                        "'image' : '" + image + "'," +
                        "'p_des' : '" + pDes + "'," +
                        "'created_on' : '" + createdOn + "'," +
                        "'price' : '" + price + "'," +
                        "'cate_id' : '" + cateId + "'," +
                        "'product_name' : '" + productName + "'," +
                        "'p_id' : '" + pId + "'," +
                        "'offer_price' : '" + offerPrice + "'," +
                        "'promocode' : '" + promocode + "'," +
                        "'promocodevalue' : '" + promocodevalue + "'," +
                        "'promoApplied' : '" + promoApplied + "'," +
                        "'cashback' : '" + cashback + "'," +
                        "'product_Quantity' : '" + productQuantity + "'" +
                        "}";
    }
}
