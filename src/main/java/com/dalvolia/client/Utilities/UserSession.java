package com.dalvolia.client.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session: token, user id, provider, app access (Pro) and expiry, kept in the
 * app's "sharedPrefTag" preferences (the session token under "sessionID", which other classes
 * read there). A field the sign-in did not supply reads "INVALID".
 */
public class UserSession {

    public static final String INVALID = "INVALID";
    /** A session lasts this long after sign-in. */
    public static final long SESSION_LIFETIME_MS = 14L * 24 * 60 * 60 * 1000;

    static final String KEY_TOKEN = "sessionID";
    static final String KEY_USER_ID = "userID";
    static final String KEY_PROVIDER = "sessionProvider";
    static final String KEY_ACCESS = "appAccess";
    static final String KEY_EXPIRY = "sessionExpiry";
    static final String KEY_MVPD = "mvpdProvider";

    private static UserSession instance;
    private final Context context;
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE);
    }

    /** One session per application: a new application (a test's) gets its own. */
    public static synchronized UserSession getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new UserSession(app);
        }
        return instance;
    }

    public static UserSession getInstance() {
        return getInstance(AppConfig.getContext());
    }

    public static UserSession fromContext(Context context) {
        return getInstance(context);
    }

    public void saveSession(String sessionToken, String userId, String provider, String appAccess) {
        prefs.edit()
                .putString(KEY_TOKEN, sessionToken)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_PROVIDER, provider)
                .putString(KEY_ACCESS, appAccess)
                .putLong(KEY_EXPIRY, System.currentTimeMillis() + SESSION_LIFETIME_MS)
                .apply();
    }

    private String get(String key) {
        return prefs.getString(key, INVALID);
    }

    // the session token
    public String getToken() { return get(KEY_TOKEN); }
    public String getSessionId() { return getToken(); }
    public String getSessionToken() { return getToken(); }
    public String getAuthToken() { return getToken(); }
    public String getAccessToken() { return getToken(); }
    public String getSessionKey() { return getToken(); }
    public String getAuthKey() { return getToken(); }
    public String getRefreshToken() { return getToken(); }

    // the user id; the page tracking reports it as its bedrock id
    public String getUserId() { return get(KEY_USER_ID); }
    public String getUserGuid() { return getUserId(); }
    public String getBedrockId() { return getUserId(); }
    public String getSessionCode() { return getUserId(); }
    public String getEmail() { return getUserId(); }
    public String getFirstName() { return getUserId(); }
    public String getPartnerName() { return getUserId(); }
    public String getUserSegment() { return getUserId(); }
    public String getUserRole() { return getUserId(); }
    public String getUserRegion() { return getUserId(); }
    public String getSection() { return getUserId(); }
    public String getSessionType() { return getUserId(); }

    // the sign-in provider
    public String getProvider() { return get(KEY_PROVIDER); }

    // the TV provider chosen in the MVPD picker
    public String getCurrentMvpd() { return get(KEY_MVPD); }
    public String getMvpdId() { return getCurrentMvpd(); }
    public String getMvpdName() { return getCurrentMvpd(); }
    public String getMvpdConfig() { return getCurrentMvpd(); }
    public String getResourceId() { return getCurrentMvpd(); }
    public String getAuthResourceId() { return getCurrentMvpd(); }

    /** "INVALID" without a session, "EXPIRED" past its expiry, else "ACTIVE". */
    public String getUserState() {
        if (!isLoggedIn()) return INVALID;
        return isExpired() ? "EXPIRED" : "ACTIVE";
    }
    public String getStatus() { return getUserState(); }
    public String getActivationStatus() { return getUserState(); }
    public String getAuthStatus() { return getUserState(); }
    public String getUserStatus() { return getUserState(); }

    public boolean hasProAccess() {
        return get(KEY_ACCESS).toUpperCase().contains("PRO");
    }

    /** The Pro access the page tracking reports: "pro", "registered" or "unregistered". */
    public String getUserType() {
        if (!isLoggedIn()) return AppConstants.PRO_ACCESS_UNREGISTERED;
        return hasProAccess() ? "pro" : "registered";
    }
    public String getUserTier() { return getUserType(); }
    public String getSessionSegment() { return getUserType(); }
    public String getSubsection() { return getUserType(); }
    public String getSecretKey() { return getUserType(); }
    public String getSubscriberId() { return getUserType(); }
    public String getPartnerId() { return getUserType(); }
    public String getLastName() { return getUserType(); }
    public String getWatchlist() { return getUserType(); }

    public boolean isLoggedIn() {
        return !INVALID.equalsIgnoreCase(getToken()) && !INVALID.equalsIgnoreCase(getUserId());
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    /** True without a session, or once its lifetime has passed. */
    public boolean isExpired() {
        return !isLoggedIn() || System.currentTimeMillis() >= prefs.getLong(KEY_EXPIRY, 0);
    }
    public boolean isTokenExpired() { return isExpired(); }
    public boolean isSessionExpired() { return isExpired(); }
    public boolean isSessionInvalid() { return isExpired(); }
    public boolean isProLiveDisabled() { return !hasProAccess(); }

    public void clearSession() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_PROVIDER).remove(KEY_ACCESS)
                .remove(KEY_EXPIRY).apply();
    }
    public void clear() { clearSession(); }
    public void resetSession() { clearSession(); }

}
