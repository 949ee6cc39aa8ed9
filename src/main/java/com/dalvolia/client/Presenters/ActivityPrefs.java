/*
 * Keeps an activity together with its shared preferences; the constructor only stores them, and
 * nothing here reads them back.
 */
package com.dalvolia.client.Presenters;

import android.app.Activity;
import android.content.SharedPreferences;

public class ActivityPrefs {

    private Activity activity;
    private SharedPreferences preferences;

    public ActivityPrefs(Activity activity, SharedPreferences preferences){
        this.activity = activity;
        this.preferences = preferences;
    }
}
