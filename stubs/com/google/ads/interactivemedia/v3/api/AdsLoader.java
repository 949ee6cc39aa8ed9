// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdsLoader; no ad service here, so every request ends in an AdErrorEvent
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final ArrayList<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final ArrayList<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public void addAdsLoadedListener(AdsLoadedListener l) {
        loadedListeners.add(l);
    }

    public void removeAdsLoadedListener(AdsLoadedListener l) {
        loadedListeners.remove(l);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener l) {
        errorListeners.add(l);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener l) {
        errorListeners.remove(l);
    }

    public void requestAds(AdsRequest request) {
        AdErrorEvent error = new AdErrorEvent("No ad server for " + request.getAdTagUrl());
        for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) {
            l.onAdError(error);
        }
    }

    public void contentComplete() {
    }
}
