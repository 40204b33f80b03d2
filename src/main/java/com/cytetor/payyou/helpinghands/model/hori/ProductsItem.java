/*
 * Holds one product as read from JSON by Gson, with the same product fields as CategoryItem but no
 * promo code fields. The @SerializedName keys map JSON names to fields. Quantity starts at 1,
 * while row id, exists flag, add-cart value and server flag are plain fields with accessors and no
 * JSON key mapping. Implementing Serializable lets the whole object be written with Java
 * serialization.
 */
package com.cytetor.payyou.helpinghands.model.hori;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductsItem implements Serializable {

    @SerializedName("image")
    private String image;

    @SerializedName("p_des")
    private String pDes;

    @SerializedName("created_on")
    private String createdOn;

    /**
     * Prices are kept as the text from JSON; no numeric parsing happens in this class.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("cate_id")
    private String cateId;

    @SerializedName("product_name")
    private String productName;

    /**
     * The product id is text, the same form the cart table matches on.
     */
    @SerializedName("p_id")
    private String pId;

    @SerializedName("offer_price")
    private String offerPrice;

    @SerializedName("cashback")
    private String cashback;



    private int productQuantity = 1;




    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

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
     * Null until set; no JSON key is mapped to it.
     */
    private String addCartValue;

    public String getAddCartValue() {
        return addCartValue;
    }

    public void setAddCartValue(String addCartValue) {
        this.addCartValue = addCartValue;
    }

    /**
     * 0 until set.
     */
    private int serverCartFlag;

    public int getServerCartFlag() {
        return serverCartFlag;
    }

    public void setServerCartFlag(int serverCartFlag) {
        this.serverCartFlag = serverCartFlag;
    }

    /**
     * 0 until a caller sets it.
     */
    private long rowID;

    public long getRowID() {
        return rowID;
    }

    public void setRowID(long rowID) {
        this.rowID = rowID;
    }

    /**
     * false until set.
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

    /**
     * Prints the product fields as key = 'value' pairs with null shown as null; quantity, row id
     * and the cart fields are not included.
     */
    @Override
    public String toString() {
        return
                "CategoryItem{" +
                        "image = '" + image + '\'' +
                        ",p_des = '" + pDes + '\'' +
                        ",created_on = '" + createdOn + '\'' +
                        ",price = '" + price + '\'' +
                        ",cate_id = '" + cateId + '\'' +
                        ",product_name = '" + productName + '\'' +
                        ",p_id = '" + pId + '\'' +
                        ",offer_price = '" + offerPrice + '\'' +
                        ",cashback = '" + cashback + '\'' +
                        "}";
    }
}
