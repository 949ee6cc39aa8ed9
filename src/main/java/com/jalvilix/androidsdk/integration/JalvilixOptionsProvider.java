/*
 * Supplies the Cast framework's configuration: the receiver application id read from the app's
 * resources, plus media options that send both the media notification and the expanded controller
 * to PlayerActivity.
 */
package com.jalvilix.androidsdk.integration;

import android.content.Context;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.player.cast.PlayerActivity;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

public class JalvilixOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // The int array picks which of the two listed actions appear in the compact notification
        // view, here both indices 0 and 1 (toggle playback and stop casting).
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                        "com.google.android.gms.cast.framework.action.STOP_CASTING"), new int[]{0, 1})
                .setTargetActivityClassName(PlayerActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(PlayerActivity.class.getName())
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(AppResources.string.app_id))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null is returned, so only the default Cast session provider is used.
        return null;
    }
}
