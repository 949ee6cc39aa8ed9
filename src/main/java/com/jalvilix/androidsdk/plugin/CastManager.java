package com.jalvilix.androidsdk.plugin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;

import java.lang.ref.WeakReference;

/**
 * SDK-level Cast plug-in: shows the cast button on the attached player UI while Chromecast is
 * enabled. It consumes no events.
 */
public class CastManager implements JalvilixEvents.VideoEventListener, AdEvents.PlayerEventListener,
        JalvilixEvents.DataEventListener {

    private final WeakReference<Context> contextRef;
    private WeakReference<JalvilixPlayerUI> uiRef = new WeakReference<>(null);

    public CastManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void setPlayerUi(JalvilixPlayerUI ui) {
        uiRef = new WeakReference<>(ui);
        if (ui != null && JalvilixConfig.getInstance().playerSettings.enableChromecast) {
            ui.controlBarController.setControlState(JalvilixPlayerUI.ControlBarItem.MEDIA_ROUTE, View.VISIBLE);
        }
    }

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

    public void release() {
        uiRef.clear();
        contextRef.clear();
    }
}
