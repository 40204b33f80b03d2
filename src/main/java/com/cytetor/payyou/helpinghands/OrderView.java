/*
 * Gson fills these fields from an order JSON object by exact key name, so a key such as orderid
 * must match the field name; an absent key leaves its field null.
 */
package com.cytetor.payyou.helpinghands;

/** One shop order of the user. */
public class OrderView {
    private String amount;
    private String orderid;
    private String status;
    private String image;
    private String productname;
    private String date;

    public String getAmount() {
        return amount;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public String getProductname() {
        return productname;
    }

    public String getDate() {
        return date;
    }
}
