package com.cylara.cpc.player.adsModel;

/**
 * A companion banner of an ad.
 */
public class Companion {
    private String data;
    private int height;
    private int width;
    private String type;
    private String tracking;

    public void setData(String data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }
}
