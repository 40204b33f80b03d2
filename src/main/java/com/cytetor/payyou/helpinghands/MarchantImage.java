/*
 * Holds one image reference string, adv_img, which its getter and setter read and replace.
 */
package com.cytetor.payyou.helpinghands;

public class MarchantImage {
    public String adv_img;

    public MarchantImage(String adv_img) {
        this.adv_img = adv_img;
    }

    public String getAdv_img() {
        return adv_img;
    }

    public void setAdv_img(String adv_img) {
        this.adv_img = adv_img;
    }
}
