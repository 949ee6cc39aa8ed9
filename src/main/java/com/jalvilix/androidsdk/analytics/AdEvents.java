package com.jalvilix.androidsdk.analytics;

import android.os.Bundle;

/**
 * Player, ad and command events that go through JalvilixSdk.publish, and their listeners.
 */
public class AdEvents {

    public enum AdEvent {
        EVENT_AD_25_PERCENT,
        EVENT_AD_50_PERCENT,
        EVENT_AD_75_PERCENT,
        EVENT_AD_COMPLETE,
        EVENT_AD_FREE_POD,
        EVENT_CHROMECAST_USER_DATA,
        EVENT_DIALOG_DISMISSED,
        EVENT_INCOMING_CC_TEXT,
        EVENT_INCOMING_VAST_AD,
        EVENT_NEW_BROADCAST_AD,
        EVENT_NEW_EVENT,
        EVENT_NEW_METADATA,
        EVENT_NEW_METADATA_608,
        EVENT_NEW_METADATA_TTML,
        EVENT_NEW_TIMED_METADATA,
        EVENT_PING_REQUEST,
        EVENT_SEEK_STARTED,
        EVENT_SMART_XML,
        EVENT_STREAM_BEACON,
        EVENT_STREAM_CHANGED,
        EVENT_USER_DATA,
        EVENT_VAST_CLICKED,
        HANDLE_ADOBE_COMMAND,
        HANDLE_CONFIG_COMMAND,
        REQUEST_CC_CLEAR_FROM_TEXTBOX,
        REQUEST_CC_PRINT_TO_TEXTBOX,
        REQUEST_GO_LIVE,
        REQUEST_SEEK,
        REQUEST_TOGGLE_PP,
        SET_BITRATE,
        SHOW_BLACK_SCREEN,
        SHOW_CLICKTHROUGH_DIALOG,
        UPDATE_PLAY_PAUSE_ICON
    }

    /**
     * Receives the published player events; true means handled, which ends the dispatch.
     */
    public interface PlayerEventListener {
        boolean onEvent(AdEvent event, Bundle extras);
    }

    /**
     * A listener that takes the events as commands (HANDLE_ADOBE_COMMAND ...).
     */
    public interface CommandListener extends PlayerEventListener {
        boolean handleCommand(AdEvent event, Bundle data);

        @Override
        default boolean onEvent(AdEvent event, Bundle extras) {
            return handleCommand(event, extras);
        }
    }
}
