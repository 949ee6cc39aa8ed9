// Stand-in for play-services-ads (not served at a version that fits this build): told how an ad
// request ended.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
