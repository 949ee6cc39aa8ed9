package com.cylara.cpc.core.config;

/**
 * How the rating badge is shown: image URL, size, place, opacity and time to live.
 */
public class Rating {
    private String rating_url;
    private String align;
    private int image_height_large;
    private int image_height_mid;
    private int margin_left;
    private int margin_top;
    private float opacity;
    private boolean fade_out;
    private int ttl;

    public String getRating_url() {
        return rating_url;
    }

    public String getAlign() {
        return align;
    }

    public int getImage_height_large() {
        return image_height_large;
    }

    public int getImage_height_mid() {
        return image_height_mid;
    }

    public int getMargin_left() {
        return margin_left;
    }

    public int getMargin_top() {
        return margin_top;
    }

    public float getOpacity() {
        return opacity;
    }

    public boolean isFade_out() {
        return fade_out;
    }

    public int getTtl() {
        return ttl;
    }
}
