package com.dalvolia.client.Utilities;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

/**
 * Every back-end URL of the app, all built on one setting: the string resource server_url, or the
 * default SharedPreferences key "server_url" where it is set. The setting is read on each call.
 */
public class AppConfig {

    public static final String SERVER_URL_KEY = "server_url";

    private static final AppConfig instance = new AppConfig();
    private static Context context;

    public static AppConfig getInstance() {
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The setting without a trailing slash, e.g. "http://127.0.0.1:8089". */
    public String getServerUrl() {
        String url = context.getString(R.string.server_url);
        String pref = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_URL_KEY, null);
        if (pref != null && pref.length() > 0) url = pref;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getScheme() {
        return Uri.parse(getServerUrl()).getScheme();
    }

    /** host:port of the setting. */
    public String getHost() {
        return Uri.parse(getServerUrl()).getEncodedAuthority();
    }

    public String getBaseUrl() {
        return getServerUrl() + "/";
    }

    /** A full URL as it is; a path (leading slashes dropped) on the setting. */
    public String resolve(String url) {
        return url.contains("://") ? url : getServerUrl() + "/" + url.replaceFirst("^/+", "");
    }

    public String getQuoteHost() {
        return getHost();
    }

    public String getVideoHost() {
        return getHost();
    }

    public String getLoginBaseUrl() {
        return getServerUrl() + "/auth/";
    }

    public String getAuthBaseUrl() {
        return getLoginBaseUrl();
    }

    public String getWatchlistBaseUrl() {
        return getServerUrl() + "/watchlist/";
    }

    public String getChartUrl() {
        return getServerUrl() + "/chart/";
    }

    public String getRegisterUrl(Context context) {
        return getServerUrl() + "/push/register";
    }

    public String getUnregisterUrl(Context context) {
        return getServerUrl() + "/push/unregister";
    }

    public String getSiteUrl() {
        return getServerUrl();
    }

    public String getUrlEnvironment(Context context) {
        return getHost();
    }

    public String getUrlParameters(Context context) {
        return "?__source=androidappshare";
    }

    /** 0: production. */
    public int getEnvironment() {
        return 0;
    }

    /** 0: the plain ad network; 1: the alternate one. */
    public int getAdNetworkType() {
        return 0;
    }

    public String getAdTargeting() {
        return "/mobile/android/";
    }
}
