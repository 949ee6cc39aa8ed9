package com.jalvilix.androidsdk.integration;

import android.os.Bundle;

/**
 * Shared event, video type and error code enums plus the listener interfaces that JalvilixSdk
 * dispatches to.
 */
public class JalvilixEvents {

    /**
     * Enum containing various events that can be emitted from the SDK during the video lifecycle.
     */
    public enum VideoEvent {
        VIDEO_PREPARED,     // when video is ready to play
        VIDEO_PLAYHEAD,
        VIDEO_STARTED,
        VIDEO_PAUSED,
        VIDEO_RESUMED,
        VIDEO_ENDED,
        VIDEO_BUFFERING_COMPLETED,
        VIDEO_BUFFERING_STARTED,
        VIDEO_PLAYBACK_ERROR,
        VIDEO_PLAYLIST_COMPLETED,
        VIDEO_BITRATE_CHANGED,
        VIDEO_MUTED,
        VIDEO_UNMUTED,
        VIDEO_VOLUME_CHANGED,
        STREAMINFO_CONTENT_STARTED,
        STREAMINFO_ADPOD_LIST,
        STREAMINFO_ADPOD_STARTED,
        STREAMINFO_AD_STARTED,
        STREAMINFO_SLATE_STARTED,
        CHROMECAST_CONNECTED,
        CHROMECAST_CUSTOM_DATA_RECEIVED,
        CHROMECAST_DEVICE_SESSION_ESTABLISHED,
        CHROMECAST_DISCONNECTED,
        CHROMECAST_ERROR,
        VIDEOVIEW_TABBED,
        VIDEOVIEW_SIZE_CHANGED,
        VIDEOVIEW_SWIPED,
        VIDEOVIEW_FULLSCREEN_ON_REQUESTED,
        VIDEOVIEW_FULLSCREEN_OFF_REQUESTED
    }

    /**
     * Enum containing SDK data events, including authorization/authentication events from the
     * Adobe Pass SDK.
     */
    public enum SdkEvent {
        SDK_READY,
        NEW_PROGRAM_METADATA,
        VIDEO_LOAD_STARTED,
        VIDEO_LOAD_SUCCESS,
        VIDEO_LOAD_FAILURE,
        VIDEO_FAILOVER_SUCCESS,
        VIDEO_FAILOVER_FAILURE,
        ADOBEPASS_INIT_SUCCESS,
        ADOBEPASS_INIT_FAILED,
        ADOBEPASS_USER_AUTHENTICATED,
        ADOBEPASS_USER_NOT_AUTHENTICATED,
        ADOBEPASS_USER_LOGGED_OUT,
        ADOBEPASS_MVPD_PICKER_NEEDED,
        ADOBEPASS_LOGIN_VIEW_NEEDED,
        ADOBEPASS_AUTHN_MVPDID,
        ADOBEPASS_LOGIN_CANCELLED,
        AUTHZ_ERROR,
        MCP_FEED_READY,
        ADOBEPASS_ERROR
    }

    /**
     * Enum containing the various supported video types that can be loaded from the native SDK.
     */
    public enum VideoType {
        VIDEO_TYPE_MCP,
        VIDEO_TYPE_MCP_DIRECT,
        VIDEO_TYPE_URL
    }

    /**
     * Listener interface that is called for events during the video lifecycle such as when the
     * video is buffering, when it plays, when it completes, etc.
     */
    public interface VideoEventListener {
        /**
         * returns true if it handled the delegate.
         *
         * @param videoEvent - video event
         * @param extras     - key value pairs of the event
         * @return - flag to be set if the callback is handled
         */
        boolean onVideoEvent(VideoEvent videoEvent, Bundle extras);
    }

    /**
     * Listener interface that is called for SDK data events such as auth related events.
     */
    public interface DataEventListener {
        /**
         * Return true if the event was handled. dataKey carries the category string given to
         * JalvilixSdk.publish for an SdkEvent and may be null when the publisher passed none.
         */
        boolean onDataEvent(SdkEvent sdkEvent, String dataKey, Bundle extras);
    }

    /**
     *  Error codes to be raised
     */
    public enum ErrorCode {
        /**
         * Codes are negative and grouped by source: -1xx Adobe Pass auth, -2xx Jalvilix
         * restrictions, -301 developer, -999 network, -1 generic. Keep each value unique so
         * getCode() identifies one constant.
         */
        ADOBEPASS_AUTHN_CHECK_FAILURE(-101),   // AuthN failure

        ADOBEPASS_AUTHZ_FAILURE(-102),   // AuthZ failure

        JALVILIX_HOMEZIP_RESTRICTION(-201),
        JALVILIX_GEOZIP_RESTRICTION(-202),
        JALVILIX_MVPD_RESTRICTION(-203),
        JALVILIX_CHANNEL_RESTRICTION(-204),
        JALVILIX_DEVICE_RESTRICTION(-205),

        DEVELOPER(-301),

        NETWORK_FAILURE(-999),

        GENERIC(-1);

        private int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     *  Auth Error Type enum
     */
    public enum AuthzErrorType {
        AUTHZ_ADOBE_AUTHN,

        AUTHZ_ADOBE_AUTHZ,

        AUTHZ_BACKEND_FAILURE,

        AUTHZ_TVE_HOME_ZIP,

        AUTHZ_TVE_GEO_ZIP,

        AUTHZ_DEVICE_RESTRICTION,

        ADOBE_INIT_FAILED,

        ADOBE,

        ADB_AUTHN_ERROR,

        ADB_AUTHZ_ERROR,

        ADB_PARENT_ERROR,

        AUTHZ_NETWORK
    }
}
