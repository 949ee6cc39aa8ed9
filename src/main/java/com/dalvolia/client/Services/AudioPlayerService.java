/*
 * Plays one audio stream from a service that can be both started and bound. onStartCommand takes
 * the item from the intent's bundle; the first time an item is known, initializePlayer builds the
 * player, starts playback and attaches a media notification, and later starts with a different URL
 * re-prepare that same player. Bound clients reach the instance through LocalBinder. Dismissing
 * the notification sends a stop broadcast and stops the service, whose onDestroy releases the
 * player.
 */
package com.dalvolia.client.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dalvolia.client.Activities.LiveAudioActivity;
import com.dalvolia.client.Models.AudioItem;
import com.dalvolia.client.Models.CacheProvider;
import com.dalvolia.client.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class AudioPlayerService extends Service {

    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private PlayerNotificationManager notificationManager;
    /**
     * Null until a start intent carries an item. Its URL feeds buildMediaSource, and it is put
     * back into the notification's content intent.
     */
    private AudioItem audioItem;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        // A non-null player implies a set notification manager, since initializePlayer creates
        // both. The manager is detached first so the notification no longer follows the released
        // player.
        if (player != null) {
            notificationManager.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {

        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Returns null while no item is known, because initializePlayer then returns early.
     */
    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            initializePlayer();

        }

        return player;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("cnbc_bundle_key");
            if (bundle != null) {
                // The old URL is kept so that a second start with the same URL skips re-preparing
                // and playback carries on uninterrupted.
                String previousUrl = audioItem == null ? null : audioItem.getUrl();
                // A bundle without this key sets the item to null, which skips both the re-prepare
                // below and initialization.
                this.audioItem = bundle.getParcelable("cnbc_item_key");
                if (player != null && audioItem != null
                        && !TextUtils.equals(previousUrl, audioItem.getUrl())) {
                    player.prepare(buildMediaSource());
                    player.setPlayWhenReady(true);
                }
            }
        }

        if (player == null) {
            initializePlayer();
        }

        // Asks the system to recreate the service after it is killed; the restart brings a null
        // intent, which the check above tolerates.
        return START_STICKY;
    }

    private void initializePlayer() {
        // With no URL to prepare, neither player nor notification is made; a later start carrying
        // an item tries again.
        if (null == audioItem) {
            return;
        }

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());

        player.prepare(buildMediaSource());
        player.setPlayWhenReady(true);


        // Needed because inside the anonymous adapter below, this refers to the adapter rather
        // than the service.
        AudioPlayerService service = this;

        notificationManager = PlayerNotificationManager.createWithNotificationChannel(
                        this,
                    "cnbc live audio",
                R.string.playback_channel_name,
                100,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        Intent intent = new Intent(service, LiveAudioActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cnbc_item_key", audioItem);
                        intent.putExtra("cnbc_bundle_key", bundle);

                        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        return null;
                    }

                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return "Market News";
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return "Powered by TuneIn";
                    }
                });

        notificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                Log.d(AudioPlayerService.class.getSimpleName(), "onNotificationStarted");
                // Makes the service a foreground service with the player's notification, so the
                // system is less likely to stop it during playback.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                Log.d(AudioPlayerService.class.getSimpleName(), "onNotificationCancelled stopSelf");
                // The broadcast goes out before stopSelf. stopSelf leads to onDestroy, and so to
                // releasePlayer, once no client is bound.
                sendStopBroadcast();
                stopSelf();
            }
        });
        notificationManager.setUseNavigationActions(false);
        // A zero increment removes the fast-forward and rewind buttons. With navigation and stop
        // also off, only the play and pause control is left.
        notificationManager.setFastForwardIncrementMs(0L);
        notificationManager.setRewindIncrementMs(0L);
        notificationManager.setUseStopAction(false);
        notificationManager.setPlayer(player);
        notificationManager.setSmallIcon(R.drawable.ic_notification);

    }

    private ExtractorMediaSource buildMediaSource() {
        // Builds a fresh source for the current item on each call, reading through the shared
        // cache from CacheProvider with the app name in the user agent. audioItem must be non-null
        // here.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, getString(R.string.app_name)));
        CacheDataSourceFactory cacheDataSourceFactory =
                new CacheDataSourceFactory(CacheProvider.getCache(this), dataSourceFactory, 2);
        return new ExtractorMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(audioItem.getUrl()));
    }

    private void sendStopBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.dalvolia.liveaudio");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
