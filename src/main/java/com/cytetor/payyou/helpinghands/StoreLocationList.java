/*
 * Holds one store location's name, address and phone number as strings, read through getters only,
 * with no setters or other logic.
 */
package com.cytetor.payyou.helpinghands;

/** One store location. */
public class StoreLocationList {
    private String store_Name;
    private String store_Address;
    private String store_phone;

    public String getStore_Name() {
        return store_Name;
    }

    public String getStore_Address() {
        return store_Address;
    }

    public String getStore_phone() {
        return store_phone;
    }
}
