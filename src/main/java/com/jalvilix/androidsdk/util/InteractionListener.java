package com.jalvilix.androidsdk.util;

/**
 * Told each time the user touches the control bar.
 */
public interface InteractionListener {
    void onInteraction();
}
