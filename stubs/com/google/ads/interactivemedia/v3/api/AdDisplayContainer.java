// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdDisplayContainer
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup container;

    public void setAdContainer(ViewGroup container) {
        this.container = container;
    }
}
