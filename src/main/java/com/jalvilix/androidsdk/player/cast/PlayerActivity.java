package com.jalvilix.androidsdk.player.cast;

import android.app.Activity;
import android.os.Bundle;

import com.jalvilix.androidsdk.player.JalvilixPlayerUI;

/**
 * Opened from the cast notification and the expanded controller: shows the player UI.
 */
public class PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new JalvilixPlayerUI(this));
    }
}
