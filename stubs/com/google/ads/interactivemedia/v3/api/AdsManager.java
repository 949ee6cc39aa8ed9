// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdsManager
package com.google.ads.interactivemedia.v3.api;

public class AdsManager {
    public void destroy() {
    }
}
