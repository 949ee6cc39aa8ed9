package com.dalvolia.client.TVE;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvolia.client.Activities.ShortFormActivity;
import com.dalvolia.client.Models.Episode;

/**
 * A full episode, opened with the Episode in the "episode" extra. It plays like a short-form
 * video through the CPC controller, by the episode's video id.
 */
public class LongFormActivity extends ShortFormActivity {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for the storage permissions the player's cache needs, once, when they are not held.
     */
    public static void requestStoragePermission(Activity activity) {
        if (activity == null) {
            return;
        }
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Episode episode = getIntent().getParcelableExtra("episode");
        if (episode != null && getIntent().getStringExtra("videoId") == null) {
            getIntent().putExtra("videoId", episode.getId());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast manager has already marked long-form casting; the casting view is shown without
     * marking short-form casting.
     */
    public void onCastSessionStarted() {
        showCasting();
        ChromecastManager.shortFormCasting = false;
    }

    public void onCastSessionEnded() {
        hideCasting();
    }
}
