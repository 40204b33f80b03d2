package com.cytetor.payyou.helpinghands;

/** One category row of the home screen. */
public class Vertical {
    /**
     * cate_id has package access and no getter, unlike cate_name.
     */
    String cate_id;
    private String cate_name;

    public String getCate_name() {
        return cate_name;
    }
}
