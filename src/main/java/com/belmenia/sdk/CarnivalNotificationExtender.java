/*
 * Turns a NotificationCompat.Builder whose extras hold a push payload into the finished
 * notification, reading options from NotificationSettings. extend applies the channel, the text
 * and icons, an optional downloaded big picture, the sound and the action buttons in that order,
 * then sets the content intent through ResourceHelper. The order matters: the big picture replaces
 * the BigTextStyle and large icon set by applyBasics, and applySound may replace the default flags
 * that applyBasics set. Downloading the picture blocks the calling thread for up to five seconds.
 */
package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Decorates a NotificationCompat.Builder with Carnival-specific functionality
 */
public class CarnivalNotificationExtender implements NotificationCompat.Extender {
    private static final String TAG = CarnivalNotificationExtender.class.getSimpleName();

    /**
     * Set by the deprecated constructor or, failing that, taken from the builder on the first
     * extend call. All resource, preference and system-service lookups use it.
     */
    private Context context;
    private NotificationSettings settings;
    private ResourceHelper helper;
    private Message message;

    /**
     * Uses a 1-pixel inset and crops the big picture into the round large icon.
     */
    private RoundedBitmapCreator circleCropper;

    @Deprecated
    public CarnivalNotificationExtender(Context context) {
        this.context = context;
        this.circleCropper = new RoundedBitmapCreator(1);
    }

    public CarnivalNotificationExtender() {
        this.circleCropper = new RoundedBitmapCreator(1);
    }

    /**
     * Falls back to the shared instance's settings, which are created on demand.
     */
    private NotificationSettings getSettings() {
        if (this.settings == null) {
            return Carnival.getInstance().getNotificationSettings();
        }
        return this.settings;
    }

    /**
     * Returns a new ResourceHelper on each call while the field is null.
     */
    private ResourceHelper getHelper() {
        return (this.helper == null) ? new ResourceHelper() : this.helper;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        if (this.context == null) {
            // This lets the no-argument constructor work, because the extender has no context
            // until extend runs.
            this.context = builder.mContext;
        }

        // The payload is read from the builder's extras, so the extras must be filled before
        // extend is called.
        Bundle bundle = builder.getExtras();

        NotificationSettings settings = getSettings();
        PushPayload payload = new PushPayload(bundle);

        applyChannel(builder, settings, payload);
        applyBasics(builder, settings, payload);
        applyBigPicture(builder, payload);
        applySound(builder, settings, payload);
        addActions(builder, settings, payload);

        // Always set, and set last, whatever the payload contains.
        builder.setContentIntent(getHelper().createContentIntent(this.context, bundle, this.message));

        return builder;
    }

    private NotificationCompat.Builder applyChannel(NotificationCompat.Builder builder,
                                                    NotificationSettings settings, PushPayload payload) {
        // Channels exist only from API 26, so nothing is set on older versions. The payload's
        // channel takes priority over the channel in settings.
        if (isOreoOrLater()) {
            String channelId = payload.getChannelId();
            if (channelId != null) {
                builder.setChannelId(channelId);
            } else {
                builder.setChannelId(settings.getChannel().getId());
            }
        }
        return builder;
    }

    private NotificationCompat.Builder applyBigPicture(NotificationCompat.Builder builder, PushPayload payload) {
        String imageUrl = payload.getImageUrl();
        // Skipped for a null or empty URL. A failed or timed-out download also leaves the builder
        // as applyBasics left it.
        if (!TextUtils.isEmpty(imageUrl)) {
            String title = payload.getAlert();
            String subtitle = payload.getTitle();
            Bitmap bitmap = downloadBitmap(imageUrl);

            if (bitmap != null) {
                SharedPreferences prefs = this.context.getSharedPreferences("CorePushPrefs", Context.MODE_PRIVATE);
                // Reads an icon resource ID from the "CorePushPrefs" preferences, or 0 if none was
                // saved.
                int notificationIcon = prefs.getInt("com.belmenia.sdk.NotificationIcon", 0);
                Bitmap icon = BitmapFactoryInstrumentation.decodeResource(this.context.getResources(), notificationIcon);
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap).setBigContentTitle(subtitle)
                        .setSummaryText(title).bigLargeIcon(icon);
                // Replaces any large icon from settings with the circular crop of the downloaded
                // picture.
                builder.setLargeIcon(circleCropper.roundCorners(bitmap));
                builder.setStyle(style);
            }
        }
        return builder;
    }

    private NotificationCompat.Builder applyBasics(NotificationCompat.Builder builder,
                                                   NotificationSettings settings, PushPayload payload) {
        String alert = payload.getAlert();
        String subTitle = payload.getTitle();

        // The alert becomes the body text and the payload title the heading; BigTextStyle lets a
        // long alert expand.
        builder.setAutoCancel(true);
        builder.setContentText(alert);
        builder.setContentTitle(subTitle);
        builder.setDefaults(settings.defaultFlags);
        builder.setVibrate(settings.vibrationPattern);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));

        // A value of zero means unset for the color, icon, large icon and light color.
        if (settings.colorRes != 0) {
            builder.setColor(settings.colorRes);
        }

        if (settings.iconResId != 0) {
            builder.setSmallIcon(settings.iconResId);
        } else {
            // Falls back to the app's own icon, or to a system warning icon when none can be read.
            builder.setSmallIcon(resolveSmallIcon(this.context));
        }

        if (settings.largeIcon != 0) {
            Bitmap largeIcon = BitmapFactoryInstrumentation.decodeResource(this.context.getResources(), settings.largeIcon);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
        }

        Object badge = payload.getBadge();
        if (badge != null) {
            // The badge text must be an integer: "3" shows 3, while a non-numeric value throws
            // NumberFormatException.
            builder.setNumber(Integer.parseInt(badge.toString()));
        }

        if (settings.lightColor != 0) {
            // lightOnMs and lightOffMs set the blink cycle.
            builder.setLights(settings.lightColor, settings.lightOnMs, settings.lightOffMs);
        }

        return builder;
    }

    private static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private void addActions(NotificationCompat.Builder builder, NotificationSettings settings,
                            PushPayload payload) {
        String category = payload.getCategory();

        // Buttons are added only when settings define some and the payload names a category that
        // has an entry in actionsByMessage.
        if (settings.actionsByMessage.size() > 0 && category != null) {
            // One broadcast intent, carrying the whole payload and limited to this app's package,
            // is reused for every button; only ACTION_TITLE changes from one button to the next.
            Intent actionTapped = new Intent();
            actionTapped.putExtras(payload.getBundle());
            actionTapped.setAction("com.belmenia.sdk.NOTIFICATION_ACTION_TAPPED");
            actionTapped.setPackage(this.context.getPackageName());

            List<NotificationSettings.ActionButton> actions = settings.actionsByMessage.get(category);
            if (actions != null) {
                for (NotificationSettings.ActionButton action : actions) {
                    actionTapped.putExtra("ACTION_TITLE", action.label);
                    // The request code comes from the payload for each label, so differing codes
                    // keep the buttons' PendingIntents apart. FLAG_UPDATE_CURRENT refreshes the
                    // extras of an existing PendingIntent with the same code.
                    int requestCode = payload.getNotificationIdFor(action.label.toString());
                    PendingIntent pi = PendingIntent
                            .getBroadcast(this.context, requestCode, actionTapped,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(new NotificationCompat.Action(action.iconResId, action.label, pi));
                }
            }
        }
    }

    private void applySound(NotificationCompat.Builder builder, NotificationSettings settings, PushPayload payload) {
        AudioManager audioManager =
                (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // In silent or vibrate mode no sound is set, and the defaults become vibrate plus lights,
        // replacing the settings.defaultFlags applied in applyBasics.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ||
                audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE |
                    NotificationCompat.DEFAULT_LIGHTS);
        } else {
            // A configured sound URI takes priority over the payload's sound name.
            if (settings.soundUri != null) {
                builder.setSound(settings.soundUri);
            } else {
                if (payload.getBundle().containsKey("sound")) {
                    String soundName = payload.getSoundOrDefault("");
                    // Drops the extension, so "chime.mp3" becomes "chime", because raw resources
                    // are looked up by name without it.
                    if (soundName.contains(".")) {
                        soundName = soundName.substring(0, soundName.lastIndexOf('.'));
                    }

                    // "default", in any letter case, keeps the default sound from the flags.
                    if (!"default".equalsIgnoreCase(soundName)) {
                        int soundResource = this.context.getResources().getIdentifier(soundName,
                                "raw", this.context.getPackageName());

                        // A raw resource that is found becomes an android.resource URI with its
                        // numeric ID; otherwise the name itself is parsed as a URI.
                        Uri soundUri = soundResource != 0 ?
                                Uri.parse("android.resource://" + context.getPackageName() + "/" +
                                        soundResource) : Uri.parse(soundName);

                        builder.setSound(soundUri);
                    }
                }
            }
        }
    }

    private int resolveSmallIcon(Context context) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();

        int icon;

        try {
            icon = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).icon;
        }
        catch (PackageManager.NameNotFoundException e) {
            Carnival.getLogger().error("Carnival", "Unable to get application icon for notification: " + e.getLocalizedMessage());
            icon = 0;
        }

        // A resource ID of 0 means there is no icon, so the system warning icon is used instead.
        return icon == 0 ? android.R.drawable.stat_sys_warning : icon;
    }

    /**
     * Blocks the caller. Returns null for a malformed URL, a non-200 response, an I/O error, or a
     * wait longer than five seconds.
     */
    Bitmap downloadBitmap(String imageUrl) {
        URL url;
        Bitmap bitmap;

        try {
            url = new URL(imageUrl);
        }
        catch (MalformedURLException e) {
            Carnival.getLogger().error("Carnival", "Malformed image URL in Push Payload: " + e.getLocalizedMessage());
            return null;
        }


        AsyncTask<URL, Void, Bitmap> task = new AsyncTask<URL, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(URL... params) {
                URL url = params[0];
                InputStream reader = null;
                Bitmap image = null;
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connect and read each allow five seconds, which together exceed the
                    // five-second wait below.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);

                    connection.connect();
                    int r = connection.getResponseCode();
                    // Any status other than 200 leaves the image null.
                    if (r == HttpURLConnection.HTTP_OK) {
                        reader = connection.getInputStream();
                        image = BitmapFactoryInstrumentation.decodeStream(reader);
                    }

                }
                catch (IOException e) {
                    Carnival.getLogger().error("Carnival", "Could not load image in Push Payload: " + e.getMessage());
                }
                finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return image;
            }
        };

        // Runs on AsyncTask's executor so the network call happens off the calling thread, while
        // the get below still blocks the caller.
        AsyncTask running = AsyncTaskInstrumentation.execute(task, url);

        try {
            // On timeout the task is not cancelled; it keeps running and its result is discarded.
            bitmap = (Bitmap) running.get(5, TimeUnit.SECONDS);
        }
        catch (Exception e) {
            bitmap = null;
            Carnival.getLogger().error("Carnival", "Failed to wait for Message Image: " + e.getMessage());
        }

        return bitmap;
    }

    private class RoundedBitmapCreator {
        private final int radius;

        public RoundedBitmapCreator(int radius) {
            this.radius = radius;
        }

        public Bitmap roundCorners(Bitmap bitmap) {
            // The output is a square with the shorter side. A 200x100 image gives a 100x100 bitmap
            // filled from the image's top-left area, because the shader is not scaled.
            int size = getSquareSize(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap roundedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            // Inset by radius on each side, giving (1,1) to (99,99) for size 100, with corner
            // radii equal to the full side so the corners meet in a circle.
            canvas.drawRoundRect(new RectF(radius, radius, size - radius, size - radius), size,
                    size, paint);
            Paint borderPaint = new Paint();
            // A one-pixel translucent black stroke (alpha 100 out of 255) outlines the same shape.
            borderPaint.setColor(Color.argb(100, 0, 0, 0));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(1);
            canvas.drawRoundRect(new RectF(radius, radius, size - radius, size - radius), size,
                    size, borderPaint);

            return roundedBitmap;
        }

        private int getSquareSize(Bitmap bitmap) {
            return Math.min(bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
