package com.jalvilix.androidsdk.player.cast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.PlayerComponent;
import com.jalvilix.androidsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the Cast sessions and tells the player session about them (CHROMECAST_* events); keeps
 * the custom data that the cast player sends with the media.
 */
public class ChromecastManager extends PlayerComponent implements AdEvents.PlayerEventListener {
    private static final String TAG = ChromecastManager.class.getSimpleName();

    private String customData;
    private CastContext castContext;
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.CHROMECAST_CONNECTED, new Bundle());
            Bundle b = new Bundle();
            b.putString("sessionId", sessionId);
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.CHROMECAST_DEVICE_SESSION_ESTABLISHED, b);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.CHROMECAST_DISCONNECTED, new Bundle());
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    public ChromecastManager(Context context) {
        castContext = CastContext.getSharedInstance(context);
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    public synchronized void setCustomData(String data) {
        customData = data;
    }

    /** The custom data as JSON; text that is not JSON goes under "payload". */
    public synchronized JSONObject getCustomData() {
        if (customData == null) return new JSONObject();
        try {
            return new JSONObject(customData);
        } catch (JSONException e) {
            JSONObject o = new JSONObject();
            try {
                o.put("payload", customData);
            } catch (JSONException ignored) {
            }
            return o;
        }
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent event, Bundle extras) {
        return false;
    }

    @Override
    protected void reset() {
    }

    @Override
    protected void close() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
            castContext = null;
        }
        Logger.debug(TAG, "closed");
        super.close();
    }
}
