package com.jalvilix.androidsdk.analytics.core;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;

/**
 * Base of the analytics plug-ins: they follow video, player and data events and never consume
 * them.
 */
public abstract class AnalyticsBase implements JalvilixEvents.VideoEventListener,
        AdEvents.PlayerEventListener, JalvilixEvents.DataEventListener {

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle extras) {
        return false;
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent event, Bundle extras) {
        return false;
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent event, String dataKey, Bundle extras) {
        return false;
    }

    /** Called when the player UI is attached. */
    public void onAttach(JalvilixPlayerUI playerUI) {
    }

    /** Ends the current tracking session. */
    public void stop() {
    }

    public void release() {
        stop();
    }

    public void onDestroy() {
        release();
    }
}
