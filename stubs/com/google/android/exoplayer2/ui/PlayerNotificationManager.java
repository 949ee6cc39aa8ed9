// Stand-in for ExoPlayer 2's PlayerNotificationManager: posts one playback notification while a player is set.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public final class BitmapCallback {
        private BitmapCallback() {}

        public void onBitmap(Bitmap bitmap) {
            largeIcon = bitmap;
            postNotification();
        }
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter adapter;
    private final NotificationManager notificationManager;
    private NotificationListener listener;
    private Player player;
    private int smallIcon = android.R.drawable.ic_media_play;
    private Bitmap largeIcon;
    private boolean useNavigationActions = true;
    private boolean useStopAction = true;
    private long fastForwardMs;
    private long rewindMs;
    private boolean started;

    private PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter adapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.adapter = adapter;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId, int channelName, int notificationId, MediaDescriptionAdapter adapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, adapter);
    }

    public void setNotificationListener(NotificationListener listener) {
        this.listener = listener;
    }

    public void setUseNavigationActions(boolean useNavigationActions) {
        this.useNavigationActions = useNavigationActions;
    }

    public void setFastForwardIncrementMs(long fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    public void setRewindIncrementMs(long rewindMs) {
        this.rewindMs = rewindMs;
    }

    public void setUseStopAction(boolean useStopAction) {
        this.useStopAction = useStopAction;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        if (started) {
            postNotification();
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
        if (player != null) {
            postNotification();
        } else if (started) {
            started = false;
            notificationManager.cancel(notificationId);
            if (listener != null) {
                listener.onNotificationCancelled(notificationId);
            }
        }
    }

    private void postNotification() {
        if (player == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        Bitmap icon = largeIcon != null ? largeIcon : adapter.getCurrentLargeIcon(player, new BitmapCallback());
        Notification notification = builder.setSmallIcon(smallIcon)
                .setContentTitle(adapter.getCurrentContentTitle(player))
                .setContentText(adapter.getCurrentContentText(player))
                .setContentIntent(adapter.createCurrentContentIntent(player))
                .setLargeIcon(icon)
                .setOngoing(player.getPlayWhenReady())
                .build();
        notificationManager.notify(notificationId, notification);
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onNotificationStarted(notificationId, notification);
            }
        }
    }
}
