/*
 * Requests ShortFormActivity's storage permissions for the stored activity with request code 1
 * whenever the runnable runs.
 */
package com.dalvolia.client.Activities;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

final class StoragePermissionRequest implements Runnable{

    Activity activity;

    @Override
    public void run() {
        ActivityCompat.requestPermissions(activity, ShortFormActivity.storagePermissions, 1);
    }
}
