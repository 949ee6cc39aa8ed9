// Stand-in for the ad SDK core (com.adsdk, not served by any registry): the ad session's data (a query string) and device info JSON.
package com.adsdk.core.session;

import org.json.JSONObject;

public class SessionInfo {
    private static final SessionInfo instance = new SessionInfo();
    private String sessionData = "";
    private final JSONObject deviceInfo = new JSONObject();

    public static SessionInfo getInstance() {
        return instance;
    }

    public String getSessionData() {
        return sessionData;
    }

    public String getDeviceInfoJson() {
        return deviceInfo.toString();
    }
}
