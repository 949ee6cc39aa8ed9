package com.jalvilix.androidsdk.util;

import android.os.Bundle;

/**
 * Receives the player UI's control events (buttons, seek, swipe, dialogs).
 */
public interface ControlListener {
    enum ControlEvent {
        CC_BUTTON_CLICK,
        CC_SETTINGS_OPEN,
        CONTROL_BAR_AUTO_HIDE_CHANGED,
        DIALOG_DISMISSED,
        FULLSCREEN_BUTTON_CLICK,
        GO_LIVE_REQUEST,
        OVERLAY_BUTTON_CLICK,
        PLAY_BUTTON_CLICK,
        SEEK_REQUEST,
        SET_BITRATE_REQUEST,
        SWIPE,
        UI_INTERRACT,
        VIDEO_VIEW_CLICK
    }

    void onControlEvent(ControlEvent event, Bundle data);
}
