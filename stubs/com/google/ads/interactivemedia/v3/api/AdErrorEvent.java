// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdErrorEvent
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final String message;

    public AdErrorEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
