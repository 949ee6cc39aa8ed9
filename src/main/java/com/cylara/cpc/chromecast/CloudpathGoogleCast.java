package com.cylara.cpc.chromecast;

import android.content.Context;
import android.util.Log;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import org.json.JSONObject;

/**
 * The process's Cast state: the receiver application id, the current session, whether a device is
 * and was connected, and the custom message namespace the receiver talks on.
 */
public class CloudpathGoogleCast {
    private static final String NAMESPACE = "urn:x-cast:com.cylara.cpc";
    private static CloudpathGoogleCast instance;
    private String applicationRecieverId;
    private CastSession castSession;
    private boolean chromecastConnected;
    private boolean wasChromecastConnected;

    public static synchronized CloudpathGoogleCast getInstance() {
        if (instance == null) {
            instance = new CloudpathGoogleCast();
        }
        return instance;
    }

    public CastContext castContext(Context context) {
        return CastContext.getSharedInstance(context);
    }

    public void setApplicationRecieverId(String applicationRecieverId) {
        this.applicationRecieverId = applicationRecieverId;
    }

    public CastSession getCastSession() {
        return castSession;
    }

    public void setCastSession(CastSession castSession) {
        this.castSession = castSession;
    }

    public boolean isChromecastConnected() {
        return chromecastConnected;
    }

    public void setChromecastConnected(boolean chromecastConnected) {
        this.chromecastConnected = chromecastConnected;
    }

    public boolean wasChromecastConnected() {
        return wasChromecastConnected;
    }

    public void setWasChromecastConnected(boolean wasChromecastConnected) {
        this.wasChromecastConnected = wasChromecastConnected;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * Tells the receiver of a new session which application and namespace the sender uses.
     */
    public void sendNameSpace(CastSession session) {
        try {
            session.sendMessage(NAMESPACE, new JSONObject().put("type", "namespace")
                    .put("namespace", NAMESPACE).put("applicationId", applicationRecieverId).toString());
        } catch (Exception e) {
            Log.e("CPC", "Namespace not sent: " + e);
        }
    }
}
