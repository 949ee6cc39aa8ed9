/*
 * Plays a live audio stream through a player owned by a bound AudioPlayerService and shows it in
 * an ExoPlayer PlayerView with a back arrow. onCreate reads the AudioItem from the launching
 * intent's bundle, passes it in a new bundle to start the service in the foreground, and sets up
 * the controller and artwork. onStart binds to the service, and once the connection callback hands
 * back the service, setupPlayer attaches its SimpleExoPlayer to the view and reports a
 * stream-start analytics event. onStop unbinds and clears serviceBound, so each start waits for a
 * fresh connection, and a "com.dalvolia.liveaudio" broadcast closes the screen.
 */
package com.dalvolia.client.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.AudioItem;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.AudioPlayerService;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.analytics.OmnitureVideoHelper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

public class LiveAudioActivity extends AppCompatActivity implements Player.EventListener {

    @BindView(R.id.playerView) PlayerView mPlayerView;

    private Intent serviceIntent;
    /**
     * Set only from the binder in onServiceConnected, and read by setupPlayer only while
     * serviceBound is true.
     */
    private AudioPlayerService playerService;

    /**
     * True from onServiceConnected until onStop or onServiceDisconnected; setupPlayer checks it so
     * playerService is never used before a connection exists.
     */
    private boolean serviceBound = false;
    private String url;

    @BindView(R.id.imgBack) ImageView mBackArrow;

    FinishReceiver finishReceiver;

    /**
     * Called asynchronously after bindService in onStart; the cast assumes the service's onBind
     * returns an AudioPlayerService.LocalBinder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AudioPlayerService.LocalBinder localBinder = (AudioPlayerService.LocalBinder) service;
            playerService = localBinder.getService();
            serviceBound = true;
            // The player is attached here because the connection only arrives after onStart has
            // already returned.
            setupPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_audio_main);
        ButterKnife.bind(this);
        configureStatusBar();

        // Without this bundle no AudioItem is read, serviceIntent stays null and the player view
        // keeps its layout defaults.
        Bundle bundle = getIntent().getBundleExtra("cnbc_bundle_key");
        if (bundle != null) {
            AudioItem audioItem = bundle.getParcelable("cnbc_item_key");
            // A present bundle must hold a non-null item under "cnbc_item_key", since getUrl is
            // called on it directly.
            url = audioItem.getUrl();

            serviceIntent = new Intent(this, AudioPlayerService.class);

            // The item is wrapped again under the same two keys this activity read, so the service
            // receives the same bundle layout.
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("cnbc_item_key", audioItem);
            serviceIntent.putExtra("cnbc_bundle_key", bundle1);

            // ExoPlayer's Util.startForegroundService calls startForegroundService on API 26 and
            // up and startService below that, so the service is started as well as bound.
            Util.startForegroundService(this, serviceIntent);

            mPlayerView.setUseController(true);

            mPlayerView.showController();

            mPlayerView.setControllerAutoShow(true);
            mPlayerView.setControllerHideOnTouch(true);
            // At creation, tablets get the live_radio_slate artwork and phones the
            // live_radio_slate_land variant; onConfigurationChanged later chooses by orientation
            // instead.
            if (DeviceUtils.isTablet(this)) {
                mPlayerView.setDefaultArtwork(AppDataManager.getDrawableCompat(this, R.drawable.live_radio_slate));
            }else {
                mPlayerView.setDefaultArtwork(AppDataManager.getDrawableCompat(this, R.drawable.live_radio_slate_land));
            }
            mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }

        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishReceiver = new FinishReceiver();
        registerLiveAudioReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are matched, so any other orientation value leaves the
        // current artwork in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPlayerView.setDefaultArtwork(AppDataManager.getDrawableCompat(this, R.drawable.live_radio_slate_land));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPlayerView.setDefaultArtwork(AppDataManager.getDrawableCompat(this, R.drawable.live_radio_slate));
        }
    }

    private void configureStatusBar() {
        // setStatusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for the window to paint that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppDataManager.getColorCompat(this, R.color.watchlist_statusbar));
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Binding is asynchronous, and BIND_AUTO_CREATE creates the service if it is not already
        // running.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        setupPlayer();
        onAudioReady();
    }

    private void setupPlayer() {
        // Does nothing until onServiceConnected has stored playerService and set this flag.
        if (serviceBound) {
            // The true passed to setAudioAttributes lets ExoPlayer handle audio focus itself.
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(1).build();
            SimpleExoPlayer player = playerService.getPlayer();
            player.setAudioAttributes(audioAttributes, true);
            mPlayerView.setPlayer(player);

            // Each link of the chain is null-checked; if any is missing, the stream start is
            // reported under AppConstants.DEFAULT_PROVIDER_NAME.
            if(getMainApplication() != null && getMainApplication().getCurrentMvpd() != null && getMainApplication().getCurrentMvpd().getName() != null) {
                OmnitureVideoHelper.trackLiveAudioStreamStart(getMainApplication().getCurrentMvpd().getName());
            } else {
                OmnitureVideoHelper.trackLiveAudioStreamStart(AppConstants.DEFAULT_PROVIDER_NAME);
            }
        }
    }

    private void onAudioReady() {

    }

    @Override
    protected void onStop() {
        Log.d(LiveAudioActivity.class.getSimpleName(), "onStop");
        // This pairs with bindService in onStart. serviceBound is cleared by hand because Android
        // calls onServiceDisconnected only when a connection is lost, not on unbindService.
        unbindService(serviceConnection);
        serviceBound = false;
        super.onStop();

    }

    /**
     * Closes this screen when a "com.dalvolia.liveaudio" broadcast arrives. Any exception is printed
     * and swallowed.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(LiveAudioActivity.class.getSimpleName(), "onReceive() called");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once from onCreate. A registration failure is printed and ignored, and the broadcast
     * then cannot close the screen.
     */
    private void registerLiveAudioReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dalvolia.liveaudio");
            registerReceiver(finishReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws ClassCastException if the application object is not a MainApplication.
     */
    private MainApplication getMainApplication() {
        return (MainApplication) getApplication();
    }

}
