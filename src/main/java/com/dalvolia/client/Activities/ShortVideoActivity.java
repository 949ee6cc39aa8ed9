/*
 * Plays one short video, chosen by the "videoId" intent extra, with optional FreeWheel preroll ads
 * before it. onCreate subscribes to the video feed; the observer sets the player path and attaches
 * the controller and listeners. The first onPrepared creates the ad manager and submits an ad
 * request on a worker thread. A successful request plays preroll slots one at a time, each
 * EVENT_SLOT_ENDED starting the next, until startMainContent runs; a failure or exception goes
 * straight to content. During content a ProgressTracker thread samples the position for Omniture
 * milestones and comScore play and stop events, while lifecycle callbacks save the position,
 * forward activity state to the ad context and re-fire the matching comScore event.
 */
package com.dalvolia.client.Activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.AudioPlayerService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.VideoFeed;
import com.dalvolia.client.Services.VideoFeedRepository;
import com.dalvolia.client.Utilities.ActivityUtils;
import com.dalvolia.client.Utilities.AdvertisingIdProvider;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Views.FWRelativeLayout;
import com.dalvolia.client.Views.FWVideoView;
import com.dalvolia.client.Fragments.MessageDialogFragment;
import com.dalvolia.client.analytics.ComScoreStreamingTracker;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureVideoHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.comscore.Analytics;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

/**
 * Receives the player's prepared, error and completion callbacks. The prepared and error listeners
 * are attached in the feed observer's onCompleted; the completion listener is attached only when
 * main content starts.
 */
public class ShortVideoActivity extends AppCompatActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed, so a newer instance created first keeps its reference.
     */
    public static AppCompatActivity activeInstance;

    /**
     * Returns null once the instance it last held has been destroyed.
     */
    public static AppCompatActivity getActiveInstance() {
        return activeInstance;
    }

    //Constants
    public static final String TAG = ShortVideoActivity.class.getSimpleName();

    //Ads
    private final String adTagUrl = "http://29773.v.fwmrm.net/ad/p/1";
    /**
     * Chosen in onCreate from device type and login state, then passed to the ad context's
     * setSiteSection.
     */
    private String siteSectionId;
    /**
     * Set in onCreate and given to the ad manager; fwProfile goes to the ad context's setProfile.
     */
    private int networkId;
    private String fwProfile;

    //Data
    private Subscription dataSubscription;

    /**
     * First format link of the feed, reduced by extractUrl to the last web URL found in it, so it
     * can be null.
     */
    private String videoUrl;
    /**
     * Built in onNext by prefixing a fixed string to videoId and sent as the ad video asset id.
     */
    private String dfpAssetId;
    private String videoId;
    private String videoTitle;
    private String showName;
    /**
     * "Unrestricted" when the feed entitlement is exactly "Free", otherwise "Premium"; sent with
     * content tracking.
     */
    private String mEntitlement;
    /**
     * Filled on the ad request thread before being sent as an ad key-value.
     */
    private String advertisingId;
    /**
     * Assigned only in the advertising-id-provider branch of requestAds.
     */
    private boolean limitAdTracking;

    /**
     * Volatile because the metadata thread writes both while the main and tracker threads read
     * them. They stay null until a metadata read succeeds; durationSeconds is the whole seconds of
     * durationMs.
     */
    private volatile String durationSeconds;
    private volatile String durationMs;

    //Player
    private PlaybackController mediaController;
    /**
     * The FreeWheel-aware player; its visibility is switched off while an ad impression is on
     * screen.
     */
    private FWVideoView videoView;
    private ProgressBar progressBar;
    /**
     * Sampling thread for the current playback; stopProgressTracker ends it and clears this
     * reference.
     */
    private ProgressTracker progressTracker;
    /**
     * Ad-click confirmation dialog, dismissed when main content starts.
     */
    private MessageDialogFragment dialogFragment;

    //Comscore
    private ComScoreStreamingTracker analytics;
    /**
     * One map reused by both comScore fire methods, so keys put only by the ad variant ("c2",
     * "c6") remain in later content events.
     */
    private HashMap<String, String> comscoreParams = new HashMap<>();
    /**
     * Lets the seek listener send its scrub event only once; a newly started ProgressTracker
     * clears it.
     */
    private boolean stopFired = false;
    private String sessionId;

    //Tracking data
    private String startTimeSeconds;
    /**
     * Wall-clock time when main content started; onCompletion subtracts it to log the elapsed play
     * time.
     */
    private long contentStartMs;
    /**
     * secondsPlayed as a rounded percentage of videoDurationSeconds; a pause is reported only
     * while it is below 100.
     */
    private long watchedPercent;
    private long prerollStartMs;
    private String prerollSlotId;
    private int prerollDurationSeconds = 0;
    /**
     * Latest position as a percentage of videoDurationSeconds, recomputed on every tracker sample.
     */
    private double playedPercent = 0;
    /**
     * Set in onPrepared from the player duration, using integer division before widening (90500 ms
     * becomes 90.0). It stays 0 until then and divides every percentage computation.
     */
    private double videoDurationSeconds = 0;
    /**
     * Position saved in onPause; a positive value makes onResume start resumeTimer.
     */
    private int resumePositionMs = 0;
    /**
     * Each milestone is sent once per pass; the tracker clears a flag again when the position
     * falls back below its threshold.
     */
    private boolean sent25 = false;
    private boolean sent50 = false;
    private boolean sent75 = false;
    private boolean sent98 = false;
    /**
     * Set by the tracker once it has reported a pause of the content and cleared when it sees
     * playback again, so each pause sends one stop.
     */
    private boolean adPaused = false;
    /**
     * True once startMainContent has run and false again when a preroll starts; onResume uses it
     * to pick the content or the ad play event.
     */
    private boolean mainContentStarted;
    /**
     * True after an ad play event has been fired and no stop has closed it yet; the next ad or
     * content start fires fireStop first.
     */
    private boolean adStopPending;
    /**
     * Makes the ad start tracking and timing happen only for the first preroll slot played.
     */
    private boolean prerollStarted;
    private boolean controlsHidden;
    /**
     * Handler and task are created lazily and reused, so removeCallbacks in showControls can
     * cancel a pending hide.
     */
    private Handler uiHandler;
    private HideControlsTask hideControlsTask;
    private SurfaceView surfaceView;
    /**
     * Layout that is told when an ad is on screen and hosts the ad touch callback.
     */
    private FWRelativeLayout adAwareLayout;

    /**
     * One-shot 2-second countdown whose interval equals its length, so only onFinish matters.
     * After a resume it seeks back to the saved position and pauses there, and any player
     * exception is ignored.
     */
    private final CountDownTimer resumeTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long l) {}
        @Override
        public void onFinish() {
            if ( ActivityUtils.isActivityAlive(ShortVideoActivity.this) && videoView != null) {
                try {
                    videoView.seekTo(resumePositionMs);
                    videoView.pause();
                } catch (Exception e) {}
            }
        }
    };

    /**
     * All three stay null until the first onPrepared calls initAdManager; the adManager null check
     * there keeps ad setup to once per instance.
     */
    private IAdManager adManager = null;
    private IAdContext adContext = null;
    private IConstants adEvents = null;
    /**
     * Preroll slots from the ad response, consumed from the front by playNextPreRoll.
     */
    private List<ISlot> preRollSlots;

    /**
     * Receives the single video feed for videoId. onNext fills the metadata and starts loading the
     * player, onCompleted attaches controls and listeners, and onError leaves the screen.
     */
    private Observer<VideoFeed> videoObserver = new Observer<VideoFeed>() {
        @Override
        public void onNext(VideoFeed feed) {
            dfpAssetId = "cnbc_" + videoId;
            // Only the first format link is used.
            videoUrl = feed.getVideo().getFormatLink().get(0);
            videoUrl = extractUrl(videoUrl);
            videoTitle = feed.getVideo().getTitle();
            showName = feed.getVideo().getShow();
            // Setting the path begins preparation; the prepared listener that starts ads is
            // attached later, in onCompleted.
            videoView.setVideoPath(videoUrl);
            // Runs after a delay on its own thread and fills durationMs and durationSeconds when
            // it succeeds.
            readVideoMetadata(videoUrl);
            // Case-sensitive comparison, so any value other than exactly "Free" counts as premium.
            if (feed.getVideo().getEntitlement().equals("Free")) {
                mEntitlement = "Unrestricted";
            } else {
                mEntitlement = "Premium";
            }
            // Called last so the title and entitlement are already set when content tracking is
            // sent.
            trackVideoView();
        }

        @Override
        public void onCompleted() {
            // The controller and listeners are attached only when the launching intent carried
            // extras; without extras the screen is left.
            if (getIntent().getExtras() != null) {
                mediaController = new PlaybackController(ShortVideoActivity.this);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
                videoView.setOnPreparedListener(ShortVideoActivity.this);
                videoView.setOnErrorListener(ShortVideoActivity.this);
                // A seek sends one scrub event, then stays silent until a new ProgressTracker
                // clears stopFired.
                videoView.setSeekListener(new FWVideoView.SeekListener() {
                    @Override
                    public void onSeek() {
                        if (!stopFired) {
                            stopFired = true;
                            OmnitureVideoHelper.trackVodClipScrubOrPause("", videoId, videoTitle, showName, durationSeconds, true, false);
                            Log.i(TAG, "onCompletion Call " + stopFired);
                        }
                    }
                });
                // Returning here keeps the screen open; falling through closes it.
                return;
            }
            onBackPressed();
        }

        @Override
        public void onError(Throwable e) {
            // Any feed failure is logged and closes the screen.
            Log.wtf("TEST", e);
            onBackPressed();
        }
    };

    //Activity
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activeInstance = this;
        controlsHidden = false;

        // Created only if missing, and released in onDestroy.
        if (analytics == null) {
            analytics = new ComScoreStreamingTracker();
        }

        networkId = 169843;
        fwProfile = "169843:nbcu_android_live";
        // Whatever this assigns is replaced by the login-dependent branch below.
        if (DeviceUtils.isTablet(this)) {
            siteSectionId = "cnbc_tablet_android_app_ondemand";
        }

        //Get userdata
        sessionId = SharedPreferenceHelper.getInstance().getString(
                "sessionID", getString(R.string.account_token_default));

        // Four outcomes: phone or tablet crossed with "INVALID" or any other session. For example,
        // a phone with a valid session gets the phone pro section.
        if ( sessionId.equals("INVALID")) { //Basic not logged-in
            if (DeviceUtils.isTablet(this)) {
                siteSectionId = "cnbc_tablet_android_app_ondemand";
            } else {
                siteSectionId = "cnbc_rtapp_android";
            }
        } else {//Pro
            if (DeviceUtils.isTablet(this)) {
                siteSectionId = "cnbc_tablet_android_app_ondemand_pro";
            } else {

                siteSectionId = "cnbc_phone_android_app_ondemand_pro";
            }
        }

        Log.d(TAG, "*****");
        Log.d(TAG, " fwNetworkId: " + networkId);
        Log.d(TAG, " fwProfile: " + fwProfile);
        Log.d(TAG, " fwSiteSectionId: " + siteSectionId);
        Log.d(TAG, "*****");

        // Start from a clean state: ad objects, view references, duration, resume position, slots
        // and asset id are cleared before the layout is inflated and the views are looked up
        // again.
        startTimeSeconds = String.valueOf(System.currentTimeMillis() / 1000);
        adManager = null;
        adContext = null;
        adEvents = null;
        videoView = null;
        surfaceView = null;
        mediaController = null;
        videoDurationSeconds = 0;
        resumePositionMs = 0;
        preRollSlots = null;
        dfpAssetId = null;

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shortvideo);

        // Stops the audio player service so it doesn't play over the video.
        stopService( new Intent(this, AudioPlayerService.class));

        videoId = getIntent().getStringExtra("videoId");
        // onNext dereferences videoView, which is assigned a few lines below, so the feed must
        // arrive after onCreate finishes.
        subscribeToVideo();

        setupActionBar();

        adAwareLayout = (FWRelativeLayout)findViewById(R.id.fwRelativeLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoView = (FWVideoView) findViewById(R.id.videoView);
        surfaceView = (SurfaceView) findViewById(R.id.holderView);

        // The first automatic hide of controls and system bars happens 4 seconds after creation.
        scheduleHideControls();

    }

    //MediaController Show/Hide Functions + System Ui Hide/show Functionality
    public void showControls() {
        if (null != uiHandler && null != hideControlsTask) {
            uiHandler.removeCallbacks(hideControlsTask);
        }

        resetSystemUi();
        controlsHidden = false;
        scheduleHideControls();
    }

    /**
     * Posts without removing an earlier post, so repeated calls can queue several runs of the same
     * task; each run only hides again.
     */
    public void scheduleHideControls() {
        controlsHidden = false;
        if (null == uiHandler) {
            uiHandler = new Handler();
        }
        if (null == hideControlsTask) {
            hideControlsTask = new HideControlsTask();
        }
        uiHandler.postDelayed(hideControlsTask, 4000);
    }

    /**
     * With reset true the hide runs after 100 ms, otherwise after the usual 4000 ms.
     */
    public void scheduleQuickHideControls(boolean reset) {
        controlsHidden = false;
        if (null == uiHandler) {
            uiHandler = new Handler();
        }
        if (null == hideControlsTask) {
            hideControlsTask = new HideControlsTask();
        }

        if (reset) {
            uiHandler.postDelayed(hideControlsTask, 100);
        } else {
            uiHandler.postDelayed(hideControlsTask, 4000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift acts: hidden controls are shown, visible ones are hidden after 100
        // ms. The event is still passed to super, so it is not consumed here.
        final int action = androidx.core.view.MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP: {
                if (controlsHidden) {
                    showControls();
                } else {
                    scheduleQuickHideControls(true);
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Puts the window in immersive full-screen, low-profile mode and hides the media controller if
     * it is showing.
     */
    private class HideControlsTask implements Runnable {
        @Override
        public void run() {
            controlsHidden = true;
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            if (null != mediaController && mediaController.isShowing()) {
                mediaController.hide();
            }
        }
    }

    /**
     * Keeps the stable, full-screen layout flags so the content doesn't reflow while the status
     * and navigation bars reappear.
     */
    private void resetSystemUi() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        // Resume mirrors onPause: the ad context gets the resume state, the saved position is
        // restored, and the comScore event stopped in onPause is played again.
        super.onResume();
        Log.d(TAG, "onResume");

        if(adContext!=null){
            adContext.setActivityState(adEvents.ACTIVITY_STATE_RESUME());
        }

        if (resumePositionMs > 0) {
            // Cancelling first restarts the 2-second countdown when resumes come in quick
            // succession.
            resumeTimer.cancel();;
            resumeTimer.start();
        }
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);

        // onPause stopped the tracker, so a new one is started when content had been playing;
        // otherwise an owed ad stop means the ad play event is re-fired.
        if ( mainContentStarted ) {
            firePlayVideoContent();
            progressTracker = new ProgressTracker();
            progressTracker.start();
        } else if ( adStopPending ) {
            firePlayVideoAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(adContext!=null){
            adContext.setActivityState(adEvents.ACTIVITY_STATE_START());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(adContext!=null){
            adContext.setActivityState(adEvents.ACTIVITY_STATE_RESTART());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if(adContext!=null){
            adContext.setActivityState(adEvents.ACTIVITY_STATE_STOP());
        }
    }

    /**
     * A null or "INVALID" user status sends anonymous content tracking; any other status adds the
     * user role and session id.
     */
    public void trackVideoView() {

        UserSession myUserSession = UserSession.getInstance(MainApplication.appContext);

        String currentUserStatus = myUserSession.getUserStatus();
        String currentUserRole = myUserSession.getUserRole();
        String currentUserSessionID = myUserSession.getSessionId();

        if (currentUserStatus == null || currentUserStatus.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackContentTracking(getResources(), (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE), videoTitle, videoId, "video", mEntitlement, "");
        } else {
            OmnitureHelper.trackContentTrackingWithBedrock(getResources(), (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE), videoTitle, videoId, "video", mEntitlement, currentUserRole, currentUserSessionID, "");
        }
    }

    /**
     * Waits the fab_anim_time resource interval, then, if the activity is still alive, reads the
     * duration on a new thread because the retriever may go over the network. On any exception the
     * duration strings keep their previous value, and the retriever is released in every case.
     */
    private void readVideoMetadata(final String path) {
        //Delay reading the video metadata to ensure that the url is valid
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive(ShortVideoActivity.this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                // On API 14 and up the header-map overload is used with an empty
                                // map.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                    mediaMetadataRetriever.setDataSource(path, new HashMap<String, String>());
                                else
                                    mediaMetadataRetriever.setDataSource(path);

                                durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                durationSeconds = parseDurationSeconds(durationMs);

                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    mediaMetadataRetriever.release();
                                } catch (Exception e) {}
                            }
                        }
                    }).start();
                }
            }
        }, getResources().getInteger(R.integer.fab_anim_time));
    }

    /**
     * Truncates milliseconds to whole seconds, e.g. "125430" becomes "125". A null or non-numeric
     * input throws NumberFormatException, which the caller catches as a RuntimeException.
     */
    private String parseDurationSeconds(String durationMs) {
        return Integer.toString(Integer.valueOf(Integer.parseInt(durationMs)) / 1000);
    }

    private void subscribeToVideo() {
        // Drops any earlier subscription first, so only one feed request feeds the observer.
        unsubscribeVideo();
        ServiceRunner dataService;
        dataService = ServiceRunner.getInstance();
        dataSubscription = dataService.executeAsync(new VideoFeedRepository<>(VideoFeed.class, videoId)).subscribe(videoObserver);
    }

    private void unsubscribeVideo() {
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
            dataSubscription = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the controller, showing it for 4 seconds; when no controller exists
        // the key goes to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mediaController != null) {
                if (mediaController.isShowing()) {
                    mediaController.hide();
                } else {
                    mediaController.show(4000);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause(){

        super.onPause();
        Log.d(TAG, "onPause");
        // comScore and Adobe lifecycle collection are paused here and restarted in onResume.
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();

        if(adContext!=null){
            adContext.setActivityState(adEvents.ACTIVITY_STATE_PAUSE());
        }

        try {
            if ( videoView != null ) {
                // The position is saved even when it is 0, but the player is paused only when it
                // is past the start; player exceptions are ignored.
                resumePositionMs = videoView.getCurrentPosition();
                if (resumePositionMs > 0) {
                    videoView.pause();
                }
            }
        } catch (Exception e) {}

        // Closes the current comScore segment and ends the tracker thread; onResume starts them
        // again.
        fireStop();
        stopProgressTracker();
        Log.v(TAG, "onPause fired stop comscore event");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Ends the feed subscription so the observer no longer reaches this destroyed instance.
        unsubscribeVideo();
        if (activeInstance == this) {
            activeInstance = null;
        }
        if (analytics != null) {
            analytics.release();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.i(TAG, "onCompletion");
        stopProgressTracker();
        if (mediaPlayer != null) {

            int endSeconds = parseIntOrZero(durationSeconds);
            if(endSeconds == 0) {
                endSeconds = mediaPlayer.getDuration();
                if (endSeconds > 0) {
                    endSeconds = endSeconds / 1000;
                }
            }
            long videoContentEndMs = System.currentTimeMillis();
            // This local shadows the durationMs field and holds elapsed seconds since
            // contentStartMs after the division.
            long durationMs = videoContentEndMs - contentStartMs;
            if(durationMs > 0) {
                durationMs = durationMs/1000;
            }
            Log.d(TAG, "Video complete Duration: " + endSeconds + " mNoOfSecondsPlayed: " + secondsPlayed);
            fireStop();
        }
        onBackPressed();
    }

    //The back key closes the activity
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles the back key on both down and up by finishing directly, so it never reaches
        // onKeyDown or onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Reached from the up button, feed completion or failure, player errors and playback
        // completion.
        super.onBackPressed();
        Log.i(TAG, "onBackPressed");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so the player does not also call onCompletion.
        onBackPressed();
        return true;
    }

    //Player Ready
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // Only the first prepare starts ad setup. A later prepare, after an ad slot or a seek,
        // just reinstalls the seek listener.
        if (adManager == null) {
            stopProgressTracker();
            Log.i(TAG, "onPrepared called...");
            videoDurationSeconds = mediaPlayer.getDuration() / 1000;
            initAdManager();
        }
        // A seek that lands while the player is neither playing nor paused restarts playback.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // After a seek lands while playback is stopped but not paused, the old tracker is
                // replaced before restarting playback, so only one tracker thread samples the position.
                try {
                    if ( videoView != null && !videoView.isPlaying() && !videoView.isPaused() ) {
                        stopProgressTracker();
                        progressTracker = new ProgressTracker();
                        progressTracker.start();
                        videoView.start();
                    }
                } catch (IllegalStateException e) {}
            }
        });
    }

    private void setupActionBar() {
        final ActionBar bar = getSupportActionBar();
        // Semi-transparent black action bar background over the video.
        if (bar != null) bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
    }

    /**
     * Scans the input for web URLs and keeps the last match, so input with two URLs yields the
     * second and input with none yields null.
     */
    public static String extractUrl(String input) {
        Matcher m = Patterns.WEB_URL.matcher(input);
        String url = null;

        while (m.find()) {
            url = m.group();
            Log.i(TAG, "URL extracted: " + url);
        }
        return url;
    }

    /**
     * requestStop clears the loop flag checked each iteration, and interrupt is sent as well; the
     * reference is dropped so a new tracker can take over.
     */
    private void stopProgressTracker() {
        if (progressTracker != null) {
            progressTracker.requestStop();
            progressTracker.interrupt();
            progressTracker = null;
        }
    }

    /**
     * Shared listener for six ad event types. An impression hides the video view and makes a touch
     * on the ad layout open a confirmation dialog; only a positive result sends EVENT_AD_CLICK to
     * that ad's renderer. An impression end restores the video view, and the other types are only
     * logged.
     */
    class AdEventHandler implements IEventListener {

        @Override
        public void run(IEvent event) {

            if (event.getType().equals(adEvents.EVENT_AD_IMPRESSION())) {

                Log.i(TAG, "EVENT_AD_IMPRESSION");

                // The slot is looked up by its custom id and the ad by its numeric id, both from
                // the event data.
                String slotId = (String) event.getData().get(adEvents.INFO_KEY_SLOT_CUSTOM_ID());
                final ISlot slot = adContext.getSlotByCustomId(slotId);
                int adId =(Integer) event.getData().get(adEvents.INFO_KEY_AD_ID());

                adAwareLayout.setIsAdPlaying(true);
                videoView.setVisibility(View.INVISIBLE);

                // Only the ad instance whose id matches the impression gets the touch callback.
                for (final IAdInstance ad : slot.getAdInstances()) {
                    if (ad.getAdId() == adId) {

                        adAwareLayout.setOnClickCallback(new FWRelativeLayout.AdTouchListener() {
                            @Override
                            public void onAdTouch() {
                                OmnitureVideoHelper.trackVodClipAdPause("", prerollSlotId, videoId, videoTitle, showName, durationSeconds);
                                dialogFragment = new MessageDialogFragment();
                                dialogFragment.setResultListener(new MessageDialogFragment.DialogResultListener() {
                                    @Override
                                    public void onDialogResult(int dialogId, boolean success, String formEncodedResponse) {
                                        if (success) {
                                            // The click is reported only after the user confirms
                                            // the dialog.
                                            ad.getRendererController().processEvent(adEvents.EVENT_AD_CLICK());
                                        }
                                    }
                                });

                                Bundle bundle = new Bundle();
                                bundle.putInt("loadWhat", 4);
                                dialogFragment.setArguments(bundle);
                                MessageDialogFragment.showSafely(dialogFragment, getSupportFragmentManager());
                            }
                        });

                        break;
                    }
                }

            }
            else if (event.getType().equals(adEvents.EVENT_AD_IMPRESSION_END())) {
                Log.i(TAG, "EVENT_AD_IMPRESSION_END");
                adAwareLayout.setIsAdPlaying(false);
                videoView.setVisibility(View.VISIBLE);
            } else if (event.getType().equals(adEvents.EVENT_AD_LOADED())) {
                Log.i(TAG, "EVENT_AD_LOADED");
            } else if (event.getType().equals(adEvents.EVENT_AD_STARTED())) {
                Log.i(TAG, "EVENT_AD_STARTED");
            } else if (event.getType().equals(adEvents.EVENT_AD_STOPPED())) {
                Log.i(TAG, "EVENT_AD_STOPPED");
            } else if (event.getType().equals(adEvents.EVENT_AD_COMPLETE())) {
                Log.i(TAG, "EVENT_AD_COMPLETE");
            }
        }
    }

    private void initAdManager() {

        // Points the shared ad manager at the ad server and network id, then builds and submits a
        // request.
        adManager = AdManager.getInstance(getApplicationContext());
        adManager.setServer(adTagUrl);
        adManager.setNetwork(networkId);

        requestAds();

    }

    private void requestAds() {

        // The context and its constants are created on the calling thread before the worker thread
        // starts, so the listeners below can use them.
        adContext = adManager.newContext();
        adEvents = adContext.getConstants();

        Log.i(TAG, "fwVideoAssetId " + dfpAssetId);

        // Runs off the main thread because reading the advertising id may block. Any exception
        // here skips the ads and starts main content.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    //Read the advertising id from the secure settings where the device keeps it there,
                    //otherwise ask the advertising id provider
                    if (DeviceUtils.hasSecureAdvertisingId()) {
                        final ContentResolver contentResolver = getContentResolver();
                        // The setting defaults to 2 when missing. Only 0 lets the stored
                        // advertising id through; 2 and any other value send an empty id.
                        int limitAdTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 2);
                        if (limitAdTracking == 0) {
                            advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");
                        } else if (limitAdTracking == 2) {
                            advertisingId = "";
                        } else {
                            //opt-out
                            advertisingId = "";
                        }
                    } else {
                        AdvertisingIdProvider.AdvertisingIdInfo info =
                                AdvertisingIdProvider.getAdvertisingIdInfo(ShortVideoActivity.this);
                        advertisingId = info.getId();
                        // The field is set only in this branch; the secure-settings branch uses a
                        // local of the same name.
                        limitAdTracking = info.isLimitAdTrackingEnabled();
                    }

                    //Disable FreeWheel click detection, we will use custom detection
                    adContext.setParameter("renderer.video.clickDetection", false, adEvents.PARAMETER_LEVEL_GLOBAL());
                    // Each event type gets its own handler instance, all running the same
                    // dispatch.
                    adContext.addEventListener(adEvents.EVENT_AD_IMPRESSION(), new AdEventHandler());
                    adContext.addEventListener(adEvents.EVENT_AD_IMPRESSION_END(), new AdEventHandler());
                    adContext.addEventListener(adEvents.EVENT_AD_LOADED(), new AdEventHandler());
                    adContext.addEventListener(adEvents.EVENT_AD_STARTED(), new AdEventHandler());
                    adContext.addEventListener(adEvents.EVENT_AD_STOPPED(), new AdEventHandler());
                    adContext.addEventListener(adEvents.EVENT_AD_COMPLETE(), new AdEventHandler());

                    adContext.setProfile(fwProfile, null, null, null);

                    adContext.addKeyValue("_fw_did_google_advertising_id", advertisingId);

                    // randomRequestId supplies the random ids passed with the site section and the
                    // video asset.
                    adContext.setSiteSection(siteSectionId, randomRequestId(),
                            0,
                            adEvents.ID_TYPE_CUSTOM(),
                            0);

                    // The asset duration is videoDurationSeconds, which onPrepared sets just
                    // before initAdManager.
                    adContext.setVideoAsset(dfpAssetId, videoDurationSeconds,
                            null,
                            adEvents.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                            randomRequestId(),
                            0,
                            adEvents.ID_TYPE_CUSTOM(),
                            0,
                            adEvents.VIDEO_ASSET_DURATION_TYPE_EXACT());

                    adContext.setActivity(ShortVideoActivity.this);

                    //Set the SurfaceView for the renderer
                    try {
                        // Renderer failures to register the surface are ignored, and the request
                        // still goes ahead.
                        adContext.registerVideoDisplay(surfaceView);
                    } catch (Exception e) {}

                    adContext.addEventListener(adEvents.EVENT_REQUEST_COMPLETE(), new IEventListener() {
                        @Override
                        public void run(IEvent event) {
                            String eType = event.getType();
                            // The success flag is read through toString and Boolean.valueOf, so
                            // only a value whose text is "true" (any case) counts as success.
                            String eSuccess = event.getData()
                                    .get(adEvents.INFO_KEY_SUCCESS()).toString();

                            Log.i(TAG, "eType: " + eType + " eSuccess: " + eSuccess);

                            if(adEvents != null) {
                                if (adEvents.EVENT_REQUEST_COMPLETE().equals(eType)
                                        && Boolean.valueOf(eSuccess)) {
                                    // REQUEST_COMPLETE, request is successful
                                    Log.i(TAG, "EVENT_REQUEST_COMPLETE");
                                    Log.d(TAG, "Request completed successfully");
                                    Log.d(TAG, "Ads booked in placement 307877 are expected to return.");

                                    handleAdRequestComplete();

                                } else {
                                    Log.i(TAG, "EVENT_REQUEST_COMPLETE Request failed");
                                    Log.d(TAG, "Request failed. Playing main content.");
                                    // A failed request skips every ad and starts the main content.
                                    scheduleHideControls();
                                    startMainContent();

                                }
                            }
                        }
                    });


                    adContext.submitRequest(3.0);

                } catch(Exception e) {
                    // Any exception while building or submitting the request also skips the ads
                    // and starts main content.
                    e.printStackTrace();
                    scheduleHideControls();
                    startMainContent();
                }
            }
        }).start();

    }

    private void handleAdRequestComplete() {

        Log.d(TAG, "handleAdManagerRequestComplete");

        // Set context after successful ad initialization
       videoView.setFWContext(adContext);

        // Collects the preroll slots, registers a listener that plays the next one whenever a
        // preroll slot ends, and then starts the first on the UI thread.
        preRollSlots = adContext.getSlotsByTimePositionClass(adEvents.TIME_POSITION_CLASS_PREROLL());

        adContext.addEventListener(adEvents.EVENT_SLOT_ENDED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                Log.i(TAG, "EVENT_SLOT_ENDED");
                String slotId = (String) event.getData().get(adEvents.INFO_KEY_SLOT_CUSTOM_ID());
                ISlot slot = adContext.getSlotByCustomId(slotId);
                Log.i(TAG, "Completed playing slot: " + slotId);
                // Only slots of the preroll class advance the chain; other slot classes only log.
                if ( slot.getTimePositionClass() == adEvents.TIME_POSITION_CLASS_PREROLL() ) {
                    Log.i(TAG, "TIME_POSITION_CLASS_PREROLL");
                    playNextPreRoll();
                }
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "handleAdManagerRequestComplete playNextPreRoll");
                videoView.setVisibility(View.GONE);
                if ( mediaController != null ) mediaController.hide();
                playNextPreRoll();
            }
        });

    }

    /**
     * Three outcomes: no slot list starts the content; a non-empty list removes and plays its
     * first slot; an empty list sends ad completion if any preroll played, then starts the
     * content. For example, with two slots the first call plays A, A's end plays B, and B's end
     * finds the list empty and starts the content.
     */
    private void playNextPreRoll() {

        if ( preRollSlots != null ) {

            Log.i(TAG, "Pre roll content size: " + preRollSlots.size());

            if ( preRollSlots.size() > 0 ) {

                // The progress bar is hidden 2 seconds after each slot begins.
                if (progressBar != null) {
                    progressBar.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            },
                            2000);

                }

                ISlot slot = preRollSlots.remove(0);
                prerollSlotId = slot.getCustomId();

                Log.d(TAG, "Playing preroll slot: "+slot.getCustomId() + " duration: "+slot.getTotalDuration()+" type: "+slot.getType());

                // The slot's total duration is truncated to whole seconds and only logged when the
                // ads finish.
                prerollDurationSeconds = (int)slot.getTotalDuration();

                slot.play();

                // Timing and ad start tracking come from the first slot only, and the comScore ad
                // event only when that slot has a positive duration.
                if ( !prerollStarted ) {
                    prerollStarted = true;
                    prerollStartMs = System.currentTimeMillis();

                    if (slot.getTotalDuration() > 0) {

                        OmnitureVideoHelper.trackVodClipAdStart("", prerollSlotId, videoId, videoTitle, showName, durationSeconds);

                        mainContentStarted = false;

                        // A stop still owed for an earlier ad play event is fired before the new
                        // one; otherwise a stop is marked as owed.
                        if (adStopPending) {
                            fireStop();
                        } else {
                            adStopPending = true;
                        }
                        firePlayVideoAd();
                        Log.v(TAG, "Fired playVideoAdvertisement comscore event");
                    }
                }
            } else {

                Log.i(TAG, "Finished all prerolls. Starting main content.");

                if ( prerollStarted ) {
                    // The wall-clock ad time, converted to seconds, is only logged.
                    long adEndMs = System.currentTimeMillis();
                    long adDuration = adEndMs - prerollStartMs;
                    if(adDuration > 0) {
                        adDuration = adDuration/1000;
                    }
                    Log.d(TAG, "Video Ad "+prerollDurationSeconds + " time ellapsed: "+adDuration);
                    OmnitureVideoHelper.trackVodClipAdComplete("", prerollSlotId, videoId, videoTitle, showName, durationSeconds);
                }

                scheduleHideControls();
                startMainContent();
            }

        } else {

            Log.i(TAG, "No pre rolls. Starting main content.");
            scheduleHideControls();
            startMainContent();

        }

    }

    private void startMainContent() {

        // Posted to the UI thread because it is reached from ad SDK callbacks and the request
        // worker thread; nothing happens if the activity is finishing or destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isActivityAlive(ShortVideoActivity.this)) {

                    contentStartMs = System.currentTimeMillis();

                    if (adAwareLayout != null) adAwareLayout.setIsAdPlaying(false);
                    if (videoView != null) videoView.setVisibility(View.VISIBLE);

                    OmnitureVideoHelper.trackVodClipStart("", videoId, videoTitle, showName, durationSeconds);

                    mainContentStarted = true;
                    // Closes the comScore ad segment before the content segment opens.
                    if (adStopPending) {
                        fireStop();
                        adStopPending = false;
                    }

                    firePlayVideoContent();
                    Log.v(TAG, "Fired playVideoContentPart comscore event");

                    // The controller, player start, Kochava event and tracker all run only when
                    // the progress bar was found.
                    if (progressBar != null) {

                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);

                        if (dialogFragment != null) dialogFragment.dismiss();

                        mediaController.show(4000);
                        mediaController.setAnchorView(videoView);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setOnCompletionListener(ShortVideoActivity.this);

                        videoView.start();

                        // Sends one Kochava "Short Form Video" event with the title and a network
                        // name as JSON.
                        com.kochava.android.tracker.Feature kochavaTracker = ((MainApplication)getApplication()).getKochavaTracker();
                        try {
                            JSONObject data = new JSONObject();
                            data.put("Video Title: ", videoTitle);
                            data.put("Network: ", "CNBC");
                            kochavaTracker.event("Short Form Video", JSONObjectInstrumentation.toString(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Starting at -1 lets the tracker's first sample, whose position always
                        // differs from the initial -100, bring the count to 0.
                        secondsPlayed = -1;
                        progressTracker = new ProgressTracker();
                        progressTracker.start();

                    }
                }

            }
        });

    }

    /**
     * MediaController whose show calls are skipped when the activity is finishing or destroyed,
     * with any exception ignored. show() cancels the running hideTimer; show(int) replaces it with
     * a new timer of the given length.
     */
    private class PlaybackController extends MediaController {

        CountDownTimer hideTimer;

        public PlaybackController(Context context) {
            super(context);
        }

        @Override
        public void show() {

            try {
                if (ActivityUtils.isActivityAlive(ShortVideoActivity.this)) {
                    super.show();
                }
            } catch (Exception e) {}

            if (hideTimer != null) hideTimer.cancel();

        }

        @Override
        public void show(int duration) {
            try {
                if (ActivityUtils.isActivityAlive(ShortVideoActivity.this)) {
                    super.show(duration);
                }
            } catch (Exception e) {}

            if (hideTimer != null) hideTimer.cancel();

            hideTimer = new CountDownTimer(duration, duration) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                }
            };
            hideTimer.start();
        }

        @Override
        public void hide() {
            super.hide();
        }
    }

    /**
     * Shared with ProgressTracker. lastPositionMs starts at -100, a value no real position has, so
     * the first sample counts as movement.
     */
    private int secondsPlayed = 0;
    private int lastPositionMs = -100;
    private int currentPositionMs;

    /**
     * Polls the player while running. When the position has moved it counts one more second played
     * and sleeps 1 second, sends each percentage milestone once, and reports pauses to comScore
     * and Omniture. Exceptions in a pass are logged and the loop continues.
     */
    private class ProgressTracker extends Thread {

        /**
         * Volatile because requestStop is called from another thread.
         */
        private volatile boolean running = true;

        ProgressTracker() {
            // Runs two steps above normal priority so sampling keeps pace with playback.
            setPriority(Thread.NORM_PRIORITY+2);
        }

        @Override
        public void run() {
            super.run();

            // Re-arms the seek listener's one-time scrub event for this run.
            if (stopFired) {
                stopFired = false;
            }

            while (running) {
                try {
                    if (videoView != null && videoView.isPlaying()
                            && !videoView.isPaused()) {

                        currentPositionMs = videoView.getCurrentPosition();
                        double playedSeconds = (double) currentPositionMs / 1000;
                        // For example, 45000 ms into a 90.0-second video gives 50.0 percent.
                        playedPercent = (playedSeconds * 100) / videoDurationSeconds;

                        // Clears the flags of every milestone above the current band. At 30
                        // percent after reaching 60, sent50, sent75 and sent98 reset while sent25
                        // stays, so passing 50 again sends it again.
                        if (playedPercent < 25.0) {
                            sent25 = false;
                            sent50 = false;
                            sent75 = false;
                            sent98 = false;
                        } else if (playedPercent < 50.0) {
                            sent50 = false;
                            sent75 = false;
                            sent98 = false;
                        } else if (playedPercent < 75.0) {
                            sent75 = false;
                            sent98 = false;
                        } else if (playedPercent < 98.0) {
                            sent98 = false;
                        }

                        // Thresholds are strictly exceeded, and crossing 98 percent is reported as
                        // 100.
                        if (playedPercent > 25.0 && !sent25) {
                            sent25 = true;
                            OmnitureVideoHelper.trackVodClipProgress("", videoId, videoTitle, showName, durationSeconds, 25);

                        }
                        if (playedPercent > 50.0 && !sent50) {
                            sent50 = true;
                            OmnitureVideoHelper.trackVodClipProgress("", videoId, videoTitle, showName, durationSeconds, 50);

                        }
                        if (playedPercent > 75.0 && !sent75) {
                            sent75 = true;
                            OmnitureVideoHelper.trackVodClipProgress("", videoId, videoTitle, showName, durationSeconds, 75);

                        }
                        if (playedPercent > 98.0 && !sent98) {
                            sent98 = true;
                            OmnitureVideoHelper.trackVodClipProgress("", videoId, videoTitle, showName, durationSeconds, 100);

                        }

                        // For example, 30 moved samples in a 90-second video give secondsPlayed 30
                        // and watchedPercent round(3000 / 90.0) = 33.
                        if (currentPositionMs != lastPositionMs) {
                            secondsPlayed = secondsPlayed + 1;
                            watchedPercent = Math.round((secondsPlayed * 100) / videoDurationSeconds);
                            Log.v(TAG, "mNoOfSecondsPlayed: " + secondsPlayed + " videoDuration: " + videoDurationSeconds + " ratio: " + watchedPercent);
                            ActivityUtils.sleepQuietly(1000);
                        }

                        Log.v(TAG, "player isplaying : " + videoView.isPlaying() + " isPaused: " + adPaused);

                        // A detected pause sends one comScore stop and one Omniture pause, marked
                        // by adPaused; playing again re-fires the content play event and clears
                        // the mark.
                        if (videoView.isPaused() && !videoView.isPlaying() && !adPaused && watchedPercent < 100) {
                            adPaused = true;
                            fireStop();
                            OmnitureVideoHelper.trackVodClipScrubOrPause("", videoId, videoTitle, showName, durationSeconds, false, true);
                        } else if (videoView.isPlaying() && adPaused) {
                            firePlayVideoContent();
                            adPaused = false;
                        }
                        lastPositionMs = currentPositionMs;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "" + e);
                }
            }
        }

        /**
         * Only clears the flag; the loop ends at its next check.
         */
        public void requestStop() {
            running = false;
        }
    }

    /**
     * Fills the shared map with the current video metadata and today's local date as yyyy-MM-dd,
     * then starts a comScore content part. durationMs is still null if the metadata read has not
     * finished.
     */
    public void firePlayVideoContent() {

        Log.d(TAG, "firePlayVideoContentPart");

        if (analytics != null && comscoreParams != null) {
            comscoreParams.put("ns_st_ci", videoId);
            comscoreParams.put("ns_st_cl", durationMs);
            comscoreParams.put("ns_st_st", "CNBC");
            comscoreParams.put("ns_st_pu", "CNBC");
            comscoreParams.put("ns_st_pr", showName);
            comscoreParams.put("ns_st_ep", videoTitle);
            comscoreParams.put("ns_st_sn", "*null");
            comscoreParams.put("ns_st_en", "*null");
            comscoreParams.put("ns_st_ge", "*null");
            comscoreParams.put("ns_st_ce", "0");

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(date);
            comscoreParams.put("ns_st_ia", "0");
            comscoreParams.put("ns_st_ddt", dateString);
            comscoreParams.put("ns_st_ti", "*null");
            comscoreParams.put("ns_st_tdt", dateString);
            comscoreParams.put("c3", "*null");
            comscoreParams.put("c4", "cnbc");

            analytics.playVideoContentPart(comscoreParams, 111);
        }

    }

    /**
     * Same fields as the content event plus "c2" and "c6", then starts a comScore advertisement
     * part.
     */
    public void firePlayVideoAd() {

        Log.d(TAG, "firePlayVideoAdvertisement");

        if (analytics != null && comscoreParams != null) {
            comscoreParams.put("ns_st_ci", videoId);
            comscoreParams.put("ns_st_cl", durationMs);
            comscoreParams.put("ns_st_st", "CNBC");
            comscoreParams.put("ns_st_pu", "CNBC");
            comscoreParams.put("ns_st_pr", showName);
            comscoreParams.put("ns_st_ep", videoTitle);
            comscoreParams.put("ns_st_sn", "*null");
            comscoreParams.put("ns_st_en", "*null");
            comscoreParams.put("ns_st_ge", "*null");
            comscoreParams.put("ns_st_ce", "0");

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(date);
            comscoreParams.put("ns_st_ia", "0");
            comscoreParams.put("ns_st_ddt", dateString);
            comscoreParams.put("ns_st_ti", "*null");
            comscoreParams.put("ns_st_tdt", dateString);
            comscoreParams.put("c2", "COMSCORE_C2_ID");
            comscoreParams.put("c3", "*null");
            comscoreParams.put("c4", "cnbc");
            comscoreParams.put("c6", "*null");

            analytics.playVideoAdvertisement(comscoreParams, 211);
        }
    }

    public void fireStop() {

        Log.d(TAG, "fireStop");
        // Ends the current comScore segment; both play events are paired with this call through
        // adStopPending, onPause and pause detection.
        if (analytics != null) {
            analytics.stopTracking();
        }

    }

    private int randomRequestId() {
        // Math.random() is below 1, so the result is between 0 and Integer.MAX_VALUE - 1.
        return (int)Math.floor(Math.random() * Integer.MAX_VALUE);
    }

    /**
     * On API 17 and up a destroyed activity also counts as not alive; below that only finishing is
     * checked.
     */
    public boolean isActivityAlive(final Activity activity) {
        if (activity == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }

    /**
     * Null, empty or non-numeric input yields 0, e.g. "42" gives 42 and "4.2" gives 0.
     */
    public static int parseIntOrZero(String value) {
        int i = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                i = Integer.parseInt(value);
            } catch (NumberFormatException ex) {
            }
        }
        return i;
    }

    /** Called when the main window's focus has changed.  This is a
     * good place to do resource initialization that may change based
     * on the window getting focus for the first time -- for example,
     * reading the size of views for layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, including after the ad-click dialog closes, the
        // controller is re-anchored and the Apptentive event is engaged again.
        if (hasFocus) {
            if (mediaController != null && videoView != null) {
                mediaController.setAnchorView(videoView);
            }
            //Apptentive Trigger
            Apptentive.engage(this, "opened_short_form_video");
            Log.d(TAG, "Apptentive: engaged opened_short_form_video");
        }
    }


}
