package com.belmenia.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

/**
 * Where the push API lives: the app's server-URL setting (default preference "server_url", else
 * the string resource of that name).
 */
class ApiConfig {

    static String getBaseUrl() {
        Context context = Carnival.getInstance().getAppContext();
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        return url != null ? url : context.getString(R.string.server_url);
    }
}
