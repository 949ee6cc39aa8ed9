/*
 * For one activity, creates the default shared preferences, a MenuPresenter, and an ActivityPrefs
 * that shares those preferences; only the menu presenter is exposed.
 */
package com.dalvolia.client.Presenters;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class PresenterContainer {
    private ActivityPrefs activityPrefs;
    private SharedPreferences preferences;
    private MenuPresenter menuPresenter;

    public PresenterContainer(AppCompatActivity activity){
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        menuPresenter = new MenuPresenter(activity);
        activityPrefs = new ActivityPrefs(activity,preferences);
    }

    public MenuPresenter getMenuPresenter() {
        return menuPresenter;
    }
}
