/*
 * Keeps one process-wide wrapper around the private SharedPreferences file "sharedPrefTag" and
 * passes typed reads and writes straight to it. init must run before getInstance, which returns
 * null until then. init also runs AppConfig.init first, and calling it again replaces the earlier
 * instance. The put methods save with apply, while the commit methods save synchronously and
 * report success.
 */
package com.dalvolia.client.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvolia.client.Utilities.AppConfig;

public class SharedPreferenceHelper {

    private SharedPreferences preferences;
    private static SharedPreferenceHelper instance;


    public static void init(Context context){
        AppConfig.init(context);
        instance = new SharedPreferenceHelper(context);
    }

    public static SharedPreferenceHelper getInstance(){
        return instance;
    }

    private SharedPreferenceHelper(Context context){
        preferences = context.getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value){
        // apply() updates the in-memory values at once, so a following getString already sees the
        // new value. The disk write happens later, and a failure there is not reported.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultVal){
        return preferences.getString(key, defaultVal);
    }

    public void putBoolean(String key, boolean value){
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value){
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue){
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value){
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The default is an int widened to long, so a default outside the int range cannot be passed.
     */
    public long getLong(String key, int defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * These write with commit(): the value is on disk when they return.
     */
    public boolean commitString(String key, String value){
        return preferences.edit().putString(key, value).commit();
    }

    public boolean commitBoolean(String key, boolean value){
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean commitInt(String key, int value){
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean commitLong(String key, long value){
        return preferences.edit().putLong(key, value).commit();
    }

}
