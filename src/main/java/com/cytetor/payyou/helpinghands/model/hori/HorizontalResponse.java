package com.cytetor.payyou.helpinghands.model.hori;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Products of one category, as answered by the server. */
public class HorizontalResponse {

    /**
     * Gson fills this from the JSON key "category", and it stays null when the answer lacks that
     * key.
     */
    @SerializedName("category")
    private List<ProductsItem> category;

    public List<ProductsItem> getCategory() {
        return category;
    }
}
