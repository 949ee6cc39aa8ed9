package com.b.a.overlay;

/**
 * What the overlay's page reports through the bridge.
 */
public interface OverlayListener {
    void onOverlayOpen();

    void onOverlayClose();

    void onMicrositeOpen();

    void onMicrositeClose();

    void onAdLoaded();

    void onAdUnavailable();
}
