/*
 * Filled by Gson from a cashback object's image key; there is no setter.
 */
package com.cytetor.payyou.helpinghands;

/** One cashback banner. */
public class CashbackView {
    private String image;

    public String getImage() {
        return image;
    }
}
