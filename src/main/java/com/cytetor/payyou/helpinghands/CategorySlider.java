package com.cytetor.payyou.helpinghands;

/** One category of the home screen slider. */
public class CategorySlider {
    /**
     * Field names must match the JSON keys, because Gson maps them by name.
     */
    private String cate_name;
    private String cate_image;

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_image() {
        return cate_image;
    }
}
