package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared Preference wrapper class
 * Methods found in this class will access device persistent storage
 */
class PreferenceStore {
    /**
     * This is static, so it is shared by every instance and resolved only once.
     */
    private static Context appContext;

    private SharedPreferences preferences;

    protected static Context getAppContext() {
        if (appContext == null) {
            appContext = Carnival.getInstance().getAppContext();
            if (appContext == null) {
                // appContext stays null after this, so the next call looks it up again.
                throw new IllegalStateException("Carnival has not been initialised. Make sure startEngine() is being called from your Application#onCreate() method");
            }
        }
        return appContext;
    }

    /**
     * @return SharedPreferences instance for the SDK engine
     */
    protected SharedPreferences getPreferences() {
        Context context = this.getAppContext();

        if (this.preferences == null) {
            // The preferences are cached per instance and opened in private mode under a fixed
            // file name.
            this.preferences = context.getSharedPreferences("CorePushPrefs", Context.MODE_PRIVATE);
        }
        return this.preferences;
    }

    /**
     * @return Default preferences for the entire application
     */
    protected SharedPreferences getDefaultPreferences() {
        // This is looked up on every call rather than cached.
        return PreferenceManager.getDefaultSharedPreferences(this.getAppContext());
    }
}
