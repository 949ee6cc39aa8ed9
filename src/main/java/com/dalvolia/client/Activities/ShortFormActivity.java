/*
 * Plays one short video inside a full-screen player. onCreate builds the controls and starts an
 * async fetch of the feed for the intent's videoId. The observer keeps the first HLS link and the
 * title, and on completion loadVideoXml hands a parameter map to the controller held by the
 * application. The controller reports back through local broadcasts, which are registered in
 * onStart and dropped in onStop or when playback ends. progressRunnable refreshes the controls
 * every 100 ms, using a local clock during ad breaks, and HideControlsRunnable hides them after a
 * delay. Every error dialog shown here ends playback and closes the screen once it is dismissed.
 */
package com.dalvolia.client.Activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.VideoXml;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.AudioPlayerService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.VideoFeed;
import com.dalvolia.client.Services.VideoFeedRepository;
import com.dalvolia.client.TVE.ChromecastManager;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.TVE.VideoControllerView;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.kochava.android.tracker.Feature;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.CPCController;
import com.cylara.cpc.core.entitledmetadata.ExternalURLVideoObject;
import com.cylara.cpc.core.model.MVPD;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;

/**
 * Acts as the media-player control behind VideoControllerView, so the controls' play, pause, seek,
 * duration and position calls land here. They are forwarded to the application's controller, or
 * answered from the local ad clock while an ad break is active.
 */
public class ShortFormActivity extends AppCompatActivity implements View.OnClickListener, MvpdSelectionListener, VideoControllerView.MediaPlayerControl {


    /**
     * eventId is given the fixed value ExternalVOD in loadVideoXml and is only read by the logging
     * in the playExternalVod callbacks.
     */
    String eventId = null;
    String sourceId = null;

    private static final String TAG = ShortFormActivity.class.getSimpleName();

    private Handler hideHandler;

    /**
     * Static reference to the most recently created screen. onDestroy clears it only while it
     * still points at the instance being destroyed, so a newer screen that has already replaced it
     * keeps its entry.
     */
    public static AppCompatActivity instance;

    private ChromecastManager castManager;

    /**
     * Set by contentLoadReceiver on either ready status. seekTo ignores every request until it is
     * true.
     */
    private boolean playerReady = false;

    /**
     * Compared in loadVideoXml with the fetched title to decide whether an ongoing cast already
     * shows this video. showCasting turns null into an empty string, and hideCasting resets it to
     * empty.
     */
    public static String currentTitle;

    private FrameLayout videoFrame = null;

    private RelativeLayout videoContainer = null;

    private ImageView backButton;

    private TextView titleView;

    private ImageView chromecastImageView;

    /**
     * Created lazily and then reused, so one removeCallbacks call in resetHideTimer cancels every
     * pending post of it.
     */
    private ShortFormActivity.HideControlsRunnable hideControlsRunnable;

    /**
     * Permission list read by StoragePermissionRequest, which asks for it with request code 1.
     */
    static String[] storagePermissions = new String[]{

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ProgressBar progressBar;

    /**
     * True from onCreate until onPause. Together with started it decides isInactive.
     */
    private boolean inForeground = false;

    private PercentRelativeLayout videoMarginContainer;

    private String videoId;

    private String videoUrl;

    /**
     * Set from the controller's VOD duration divided by 1000 each time the Playing status arrives.
     * progressRunnable multiplies it back by 1000 for the total-time label, so the sub-second part
     * is lost: 95,400 ms shows as 1:35.
     */
    long totalDurationSeconds;

    /**
     * Held so cancelRetrieval can unsubscribe before a new fetch and in onDestroy.
     */
    private Subscription subscription;

    /**
     * Lets onResume skip scheduling the hide timer on the very first resume only.
     */
    private boolean resumedOnce;

    private VideoControllerView playerControls;

    private String channelName = null;

    private VideoXml videoXml;

    private MvpdPickerDialogFragment mvpdPickerFragment;

    private ArrayList<MVPD> mvpds;

    private MVPD selectedMvpd;

    /**
     * started is set by start() and cleared by onPause. adStarted is read by onResume and cleared
     * when the ad clock passes the end of the pod.
     */
    private boolean adStarted, started;

    /**
     * Set by the Seeking status and cleared by the next Playing status.
     */
    private boolean seeking;

    /**
     * Number of ads in the latest break, taken from the break event.
     */
    private int adCount;

    /**
     * Counts distinct ad ids seen in instance events, capped at adCount.
     */
    private int adIndex;

    private boolean broadcastsRegistered;

    private int initialAdCount;

    private Handler handler;

    /**
     * Cue positions as percentages of the seek bar width. They are kept so the markers can be
     * redrawn when an ad break ends.
     */
    private double[] adCuePoints;

    private String adId;

    /**
     * Each of these three flags is set at most once by progressRunnable, when content progress
     * first passes its threshold.
     */
    private boolean reached25Percent;

    private boolean reached50Percent;

    private boolean reached75Percent;

    /**
     * Used as the context for the cue marker views built in drawCuePoints.
     */
    private ShortFormActivity currentActivity;

    private ExternalURLVideoObject videoObject;

    /**
     * Set on the first Playing status and not reset anywhere in this class.
     */
    private boolean adPlaybackStarted;

    private String videoTitle;

    private String pendingAdId = "";

    private String lastAdId = "";

    /**
     * Length of the current ad break in milliseconds, converted from the seconds carried by the
     * break event.
     */
    int adPodDurationMs = 0;

    /**
     * Local ad clock in milliseconds. It is reset to 0 at each break start and advanced by 100 on
     * every progress tick.
     */
    long adPosition;

    /**
     * Both values are taken from the data map of the latest ad-instance event.
     */
    String adUrl, adTrackingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        currentActivity = this;

        instance = this;

        // The window feature has to be requested before super.onCreate and setContentView add any
        // content, since the framework throws once content exists. The flags keep the screen on
        // and hide the status and navigation bars.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortform);
        // Any running AudioPlayerService is stopped before the video starts.
        stopService(new Intent(this, AudioPlayerService.class));

        // getDefaultMvpd returns null, so selectedMvpd stays null here. errorReceiver later fills
        // it from the application when an auth error arrives.
        if (selectedMvpd == null) {
            selectedMvpd = getDefaultMvpd();
        }
        channelName = getString(R.string.cnbc_channel);

        chromecastImageView = findViewById(R.id.chromecastImgView);

        handler = new Handler();
        // On recreation, the provider list saved in onSaveInstanceState is restored, and the
        // picker dialog that the fragment manager brings back is found again by its tag.
        if (savedInstanceState != null) {
            mvpds = (ArrayList<MVPD>) savedInstanceState.getSerializable("mvpds");
            mvpdPickerFragment = (MvpdPickerDialogFragment) getSupportFragmentManager().findFragmentByTag("MVPDPickerDialogFragment");
        }

        // Takes effect only if the application already holds a controller. setPlayerAutoPlay does
        // nothing otherwise.
        setPlayerAutoPlay(true);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        videoFrame = (FrameLayout) findViewById(R.id.videoFrame);

        videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);

        videoMarginContainer = (PercentRelativeLayout) findViewById(R.id.video_margin_container);


        // The controls are built once. setMediaPlayer routes their play, pause, seek and time
        // queries back to this activity's MediaPlayerControl methods.
        if (playerControls == null) {

            playerControls = new VideoControllerView(this, false);
            playerControls.setMediaPlayer(this);
        }

        playerControls.setAnchorView((ViewGroup) findViewById(R.id.videoContainer));

        backButton = playerControls.getImgBack();

        backButton.setOnClickListener(this);

        // The live indicator is hidden because this screen plays a single on-demand clip.
        playerControls.getLiveRedDot().setVisibility(View.GONE);

        // get title view
        titleView = playerControls.getTitleView();

        // Sizes the containers for 16:9 before any video arrives.
        setDefaultVideoView();

        castManager = ChromecastManager.create(this);

        // Cast support is set up only when the application's config has loaded. A failure is
        // logged and playback continues without it.
        if (getMainApplication().isConfigLoaded()) {
            try {
                castManager.setupChromecast(playerControls);
            } catch (Exception e) {
                Log.d("Chromecast Failure", e.getMessage());
            }
        }

        inForeground = true;

        // The id comes from the launching intent's extra and is the key that retrieveVideoItem
        // fetches.
        videoId = getIntent().getStringExtra("videoId");

        retrieveVideoItem();
    }

    /**
     * Only the back image is handled here. overridePendingTransition has to follow finish so that
     * the fade applies to this exit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
            applyFadeTransition();
        }
    }

    /**
     * Applies fade transition.
     */
    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Registers seven receivers, each on the action string of one controller event type, plus one
     * on the internet-availability action, and then the cast manager's receivers. It runs on every
     * onStart and pairs with unregisterBroadcasts in onStop and stopPlayer.
     */
    private void registerBroadcasts() {
        Log.d(TAG, "ShortFormLog registerBroadcasts");
        broadcastsRegistered = true;

        LocalBroadcastManager.getInstance(this).registerReceiver(contentLoadReceiver, new IntentFilter(CloudpathShared.CPEventType.CPContentLoadStatus.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackStatusReceiver, new IntentFilter(CloudpathShared.CPEventType.CPPlaybackStatus.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackProgressReceiver, new IntentFilter(CloudpathShared.CPEventType.CPPlaybackProgressObserver.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(eventInfoReceiver, new IntentFilter(CloudpathShared.CPEventType.CPEventTypeUnknown.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(adReceiver, new IntentFilter(CloudpathShared.CPEventType.CPAdObserver.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter(CloudpathShared.CPEventType.CPErrorObserver.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(authorizationReceiver, new IntentFilter(CloudpathShared.CPEventType.CPAuthenticationObserver.toString()));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("internet-availability"));


        castManager.registerReceivers();
    }

    /**
     * Removes the same eight receivers and the cast manager's receivers. LocalBroadcastManager
     * does nothing for a receiver that is not registered, so a repeat call after stopPlayer leaves
     * the local receivers unchanged.
     */
    private void unregisterBroadcasts() {
        Log.d(TAG, "ShortFormLog unregisterBroadcasts");
        broadcastsRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contentLoadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackProgressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventInfoReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authorizationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);

        castManager.unregisterReceivers();
    }

    /**
     * Has the public void (View) shape that an XML onClick attribute needs. It only asks the
     * controller to play.
     */
    public void play(View v) {
        playContent();
    }

    /**
     * The first resume only records itself, because onWindowFocusChanged also schedules a hide
     * when focus arrives. Later resumes schedule the hide unless an ad has started. Lifecycle
     * collection here pairs with the pause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!adStarted) {
            if (!resumedOnce) {
                resumedOnce = true;
            } else {
                scheduleHideControls();
            }
        }

        Config.collectLifecycleData(this);
    }

    /**
     * The spinner is hidden while local playback is running. The receivers are then dropped so no
     * controller events reach a stopped screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");

        if (getPlayer() != null && !getPlayer().isPaused() && !getPlayer().areWeChromeCasting()) {
            hideSpinner();
        }

        unregisterBroadcasts();
    }

    /**
     * When a controller exists, the play/pause icon is refreshed and start() resumes the player
     * paused in onPause and restarts the progress ticks. The receivers are registered on every
     * start, matching the removal in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (getMainApplication().getCpcController() != null) {
            playerControls.updatePlayPause();
            start();
        }

        registerBroadcasts();
    }

    /**
     * The pending fetch is cancelled so the observer no longer calls into this screen, and queued
     * progress ticks are removed. Playback is ended only when not casting, so a cast keeps running
     * after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        cancelRetrieval();
        handler.removeCallbacks(progressRunnable);
        if (instance == this) {
            instance = null;
        }

        if (getPlayer() != null && !getMainApplication().getCpcController().areWeChromeCasting()) {
            endPlayback();
        }
    }

    // stop once and unregister
    private void stopPlayer() {
        Log.d(TAG, "stop");
        // Any exception from the controller or from unregistering is logged and swallowed, so
        // endPlayback still reaches finish().
        try {
            if (getPlayer() != null) {
                getMainApplication().getCpcController().playerStop();
            }

            unregisterBroadcasts();
        } catch (Exception ex) {
            Log.e(TAG, "stop exception: " + ex.getMessage());
        }
    }

    /**
     * Reached from the end-of-content event, from every error dialog's dismissal, and from
     * onDestroy. It stops the controller, drops the receivers and closes the screen.
     */
    private void endPlayback() {
        Log.d(TAG, "endPlayback");

        stopPlayer();

        finish();
    }

    /**
     * Cancels any earlier request first, so only the latest one feeds videoXmlObserver. The result
     * arrives through ServiceRunner as onNext followed by onCompleted, or as onError.
     */
    private void retrieveVideoItem() {
        Log.d(TAG, "ShortFormLog retrieveVideoItem");

        cancelRetrieval();

        subscription = ServiceRunner.getInstance().executeAsync(
                new VideoFeedRepository<>(VideoFeed.class, videoId))
                .subscribe(videoXmlObserver);

    }

    private void cancelRetrieval() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private Observer<VideoFeed> videoXmlObserver = new Observer<VideoFeed>() {
        @Override
        public void onNext(VideoFeed feed) {
            handleVideoFeed(feed);
        }

        // Runs after onNext has stored videoUrl, videoXml and videoTitle, and starts playback with
        // them. Any exception, including one from a null videoXml, is logged and nothing is
        // played.
        @Override
        public void onCompleted() {

            try {
                loadVideoXml(videoUrl, videoXml);
            } catch (Exception e) {
                Log.e(TAG, "ShortFormLog error is " + e.getLocalizedMessage().toString());
            }

        }

        @Override
        public void onError(Throwable e) {
            // A failed request is logged, the spinner is hidden and an error dialog is shown.
            Log.wtf("TEST", e);
            hideSpinner();
            showErrorDialog(getString(R.string.video_error), true);
        }

        // Uses only the first HLS link, and extractFirstUrl then takes the last web URL found in
        // that string. With no HLS list the error dialog is shown and videoUrl keeps its earlier
        // value. For a non-null video the title is stored either way.
        public void handleVideoFeed(VideoFeed feed) {
            videoXml = feed.getVideo();

            if (videoXml != null) {
                if (videoXml.getFormatLinkHLS() != null && videoXml.getFormatLinkHLS().get(0) != null) {
                    videoUrl = videoXml.getFormatLinkHLS().get(0);
                    videoUrl = extractFirstUrl(videoUrl);
                } else {
                    showErrorDialog(getString(R.string.video_error), true);
                }
                videoTitle = videoXml.getTitle();
            }

        }
    };

    /**
     * Maps controller error codes to message dialogs. The spinner is hidden before any check, so
     * even a malformed broadcast clears it. Missing extras, or an extra of the wrong type, return
     * without a dialog, and codes not listed fall to default and show nothing.
     */
    private BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            hideSpinner();

            if (extras == null) {
                return;
            }

            CloudpathShared.CPErrorObserver error = null;

            String errorDescription = "";
            String mvpdName = "";
            try {
                error = (CloudpathShared.CPErrorObserver) extras.get(CloudpathShared.CPEventType.CPErrorObserver.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            assert (error != null);

            switch (error) {
                case CPErrorObserverUserIsNotAuthenticated:
                    showErrorDialog(getString(R.string.CPErrorObserverUserIsNotAuthenticatedText), true);
                    break;

                case CPErrorUserNotEntitled:
                    showErrorDialog(getString(R.string.CPErrorUserNotEntitledText), true);
                    break;

                case CPErrorObserverAuthInitializationError:
                    showErrorDialog(getString(R.string.CPErrorObserverAuthInitializationErrorText), true);
                    break;

                case CPErrorGooglePlayServicesUpdateRequired:
                    showErrorDialog(getString(R.string.CPErrorGooglePlayServicesUpdateRequiredText), true);
                    break;

                case CloudPathMPXError:
                    showErrorDialog(getString(R.string.CloudPathMPXErrorText), true);
                    break;

                // For video load errors, only the four codes listed in the data map show a dialog.
                // Any other code, a missing code or missing data shows nothing.
                case CloudPathVideoLoadError:
                    HashMap<String, String> data = (HashMap<String, String>) extras.get("data");

                    if (data != null) {
                        String omnitureCode = data.get("omnitureCode");
                        if (omnitureCode != null) {
                            switch (omnitureCode) {
                                case "F5":
                                    showErrorDialog(getString(R.string.CloudPathVideoLoadErrorF5), true);
                                    break;
                                case "F7":
                                    showErrorDialog(getString(R.string.CloudPathVideoLoadErrorF7), true);
                                    break;
                                case "F8":
                                    showErrorDialog(getString(R.string.CloudPathVideoLoadErrorF8), true);
                                    break;
                                case "F9":
                                    showErrorDialog(getString(R.string.CloudPathVideoLoadErrorF9), true);
                                    break;
                            }
                        }
                    }
                    break;

                case CloudPathAuthenticationError:
                    data = (HashMap<String, String>) extras.get("data");
                    errorDescription = data.get("errorDescription");

                    // When no provider is set yet, it is fetched from the application here, and
                    // mvpdName is then read from the selected provider.
                    if (selectedMvpd == null) {
                        if (getMainApplication() != null) {
                            selectedMvpd = getMainApplication().getSelectedMvpd();
                        }
                    }
                    if (selectedMvpd != null) {
                        mvpdName = selectedMvpd.getName();
                    }

                    // For the provider matched by name, the dialog with a More Info link appears
                    // only if the description holds an https URL. Otherwise the plain dialog is shown.
                    if (mvpdName.trim().equalsIgnoreCase("Comcast XFINITY")) {
                        // extractSecureUrl returns an empty string when the description has no
                        // https, and the isEmpty check sends that case to the plain dialog.
                        String secureUrl = extractSecureUrl(errorDescription);

                        if (secureUrl != null && !secureUrl.isEmpty()) {
                            showErrorDialogWithInfo(getString(R.string.CloudPathAuthorizationErrorText), true, secureUrl);
                        } else {
                            showErrorDialog(getString(R.string.CloudPathAuthenticationErrorText), true);
                        }
                    } else {
                        showErrorDialog(getString(R.string.CloudPathAuthenticationErrorText), true);
                    }
                    break;

                // Follows the same steps as the authentication case, but every branch here uses
                // the authorization message text.
                case CloudPathAuthorizationError:
                    data = (HashMap<String, String>) extras.get("data");
                    errorDescription = data.get("errorDescription");

                    if (selectedMvpd == null) {
                        if (getMainApplication() != null) {
                            selectedMvpd = getMainApplication().getSelectedMvpd();
                        }
                    }
                    if (selectedMvpd != null) {
                        mvpdName = selectedMvpd.getName();
                    }

                    if (mvpdName.trim().equalsIgnoreCase("Comcast XFINITY")) {
                        String secureUrl = extractSecureUrl(errorDescription);

                        if (secureUrl != null && !secureUrl.isEmpty()) {
                            showErrorDialogWithInfo(getString(R.string.CloudPathAuthorizationErrorText), true, secureUrl);
                        } else {
                            showErrorDialog(getString(R.string.CloudPathAuthorizationErrorText), true);
                        }
                    } else {
                        showErrorDialog(getString(R.string.CloudPathAuthorizationErrorText), true);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Tracks the controller's loading stages. Both ready statuses set playerReady, which seekTo
     * requires. The token failure, failure and reauthorize statuses only log.
     */
    private BroadcastReceiver contentLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            assert (extras != null);

            CloudpathShared.CPContentLoadStatus status = (CloudpathShared.CPContentLoadStatus) extras.get(CloudpathShared.CPEventType.CPContentLoadStatus.toString());

            switch (status) {
                case CPContentLoadStatusReady:
                    hideSpinner();
                    // A landscape screen gets the centred full-height layout, while portrait only
                    // gets the black background.
                    if (DeviceUtils.isLandscape(ShortFormActivity.this)) {
                        setFullScreenLayout();
                    } else {
                        setBlackBackground();
                    }
                    playerReady = true;
                    break;

                case CPContentLoadStatusPlayerReady:
                    Log.v(TAG, "dataEventReceiver Player is now ready.");
                    playerReady = true;
                    hideSpinner();
                    progressBar.setVisibility(View.GONE);
                    break;

                case CPContentLoadStatusAuthZTokenVerified:
                    Log.d(TAG, "ShortFormLog CPContentLoadStatusAuthZTokenVerified");
                    hideSpinner();
                    break;

                case CPContentLoadStatusAuthZTokenFailure:
                    Log.d(TAG, "ShortFormLog CPContentLoadStatusAuthZTokenFailure");
                    break;
                case CPContentLoadStatusFailure:
                    Log.d(TAG, "ShortFormLog CPContentLoadStatusFailure");
                    break;
                case CPContentLoadStatusReAuthorize:
                    Log.d(TAG, "ShortFormLog CPContentLoadStatusReAuthorize");
                    break;
                default:
                    Log.v(TAG, "ShortFormLog dataEventReceiver Player in unknown state");
                    break;
            }
        }
    };

    /**
     * Reacts to four ad event kinds; any other kind is ignored by the switch.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            CloudpathShared.CPAdObserver ad = (CloudpathShared.CPAdObserver) extras.get(CloudpathShared.CPEventType.CPAdObserver.toString());

            assert (ad != null);

            switch (ad) {
                case CPAdObserverAdBreakInstance:
                    HashMap<String, String> data = (HashMap<String, String>) extras.getSerializable("data");

                    if (data != null) {
                        adUrl = data.get("CPAdURL");
                        adTrackingUrl = data.get("CPADTrackingURL");
                        adId = data.get("CPAdIdKey");

                        Log.d(TAG, "ShortFormLog mAdObserver CPAdObserverAdBreakInstance adIndexKey == " + adId);
                    }

                    // A repeated event for the same ad is counted once. With adCount 2 and ids A,
                    // A, B, adIndex goes 0 to 1, stays at 1, then goes to 2.
                    if (adIndex < adCount && !lastAdId.equals(adId)) {
                        adIndex++;
                        lastAdId = adId;
                    }
                    if (adCount > 0 && adCount == 1) {
                        Log.d(TAG, "ShortFormLog mAdObserver CPAdObserverAdBreakInstance adCount1 case == " + adCount);
                        String singleAdId = AppConstants.AD_ID;
                    }

                    break;

                case CPAdObserverAdBreak:
                    Log.d(TAG, "ShortFormLog mAdObserver CPAdObserverAdBreak ");
                    hideSpinner();
                    Serializable adBreakData = extras.getSerializable("data");
                    if (adBreakData != null) {
                        HashMap<String, Serializable> adBreakInfo = (HashMap<String, Serializable>) adBreakData;

                        // Starts the local ad clock. A pod of 30 seconds gives 30,000 ms, the
                        // position restarts at 0, and adBreakActive makes getDuration,
                        // getCurrentPosition and progressRunnable read this clock instead of the
                        // controller.
                        adPodDurationMs = (Integer) adBreakInfo.get("CPAdPodDurationKey") * 1000;
                        adPosition = 0;
                        adBreakActive = true;

                        adCount = (Integer) adBreakInfo.get("CPNumAdsKey");
                        Log.d(TAG, "ShortFormLog adCount is " + adCount);
                        initialAdCount = adCount;
                    }
                    startProgressUpdates();
                    break;

                // Cue points arrive as a double array of percentages. They are logged with the
                // local time of day and drawn on the seek bar.
                case CPAdObserverAdPoints:
                    HashMap<String, Serializable> cuePointData = ((HashMap<String, Serializable>) extras.getSerializable("data"));

                    assert (cuePointData != null);

                    adCuePoints = (double[]) cuePointData.get("CPAdPositionsKey");

                    assert (adCuePoints != null);

                    String dateString = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
                    Log.d(TAG, "ShortFormLog mAdObserver EVENT_AD_LIST " + dateString + " : Ad CuePoints : " + Arrays.toString(adCuePoints));

                    drawCuePoints(adCuePoints);
                    break;

                // Hides the controls and returns to content mode. Markers are redrawn because
                // drawCuePoints clears the holder first, so no duplicates pile up.
                case CPAdObserverAdBreakEnded:
                    if (playerControls != null) {
                        playerControls.hide();
                    }
                    adBreakActive = false;
                    startProgressUpdates();
                    drawCuePoints(adCuePoints);
                    break;
            }
        }
    };

    /**
     * Switches duration, position and progress display between the ad clock and the controller. It
     * is set by the break event and cleared by the break-ended event or when the clock passes the
     * pod length.
     */
    boolean adBreakActive = false;

    /**
     * Only the Playing status changes state. Paused and Stopped only log, and Seeking sets the
     * seeking flag.
     */
    private BroadcastReceiver playbackStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle extras = intent.getExtras();
            CloudpathShared.CPPlaybackStatus state = (CloudpathShared.CPPlaybackStatus) extras.get(CloudpathShared.CPEventType.CPPlaybackStatus.toString());

            if (state != null) {
                if (CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying.equals(state)) {
                    Log.d(TAG, "ShortFormLog CPPlaybackStatusPlaying");

                    if (playerControls != null) {
                        playerControls.hide();
                    }

                    // If playback starts while the screen is neither in the foreground nor
                    // started, as after onPause, it is paused at once.
                    if (isInactive()) {
                        pause();
                    }

                    // The duration is re-read on every Playing status, so each resume refreshes
                    // the total-time label.
                    totalDurationSeconds = getDurationSeconds();

                    if (seeking) {
                        seeking = false;
                    }
                    if (!adPlaybackStarted) {

                        adPlaybackStarted = true;

                        Log.d(TAG, "isAdStarted " + adStarted);

                    }

                    Log.d(TAG, "ShortFormLog totalDurationSeconds=" + totalDurationSeconds);


                    // Restarts the 100 ms ticks and queues the 4-second hide of the controls that
                    // the ticks show.
                    startProgressUpdates();

                    scheduleHideControls();

                    // Sends a tracker event carrying an empty JSON object. Any failure is printed
                    // and ignored.
                    Feature tracker = ((MainApplication) getApplication()).getKochavaTracker();
                    try {
                        tracker.event("Short Form Video", new JSONObject().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPaused.equals(state)) {
                    Log.d(TAG, "ShortFormLog CPPlaybackStatusPaused ");

                } else if (CloudpathShared.CPPlaybackStatus.CPPlaybackStatusSeeking.equals(state)) {
                    Log.d(TAG, "ShortFormLog CPPlaybackStatusSeeking ");
                    seeking = true;

                }

                if (CloudpathShared.CPPlaybackStatus.CPPlaybackStatusStopped.equals(state)) {
                    Log.d(TAG, "ShortFormLog CPPlaybackStatusStopped. ");
                }
            }
        }
    };

    /**
     * Started hides the spinner and restarts the ticks, and Buffering shows the spinner.
     * ReachedTheEnd ends playback, which closes the screen.
     */
    private BroadcastReceiver playbackProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CloudpathShared.CPPlaybackProgressObserver state = (CloudpathShared.CPPlaybackProgressObserver) intent.getExtras().get(CloudpathShared.CPEventType.CPPlaybackProgressObserver.toString());

            assert (state != null);

            switch (state) {
                case CPPlaybackProgressObserverStarted:
                    Log.d(TAG, "ShortFormLog CPPlaybackProgressObserverStarted. ");
                    hideSpinner();
                    startProgressUpdates();
                    if (playerControls != null) {
                        playerControls.hide();
                    }
                    break;

                case CPPlaybackProgressObserverBuffering:
                    Log.d(TAG, "ShortFormLog CPPlaybackProgressObserverBuffering. ");
                    showSpinner();
                    break;

                case CPPlaybackProgressObserverReachedTheEnd:
                    Log.d(TAG, "ShortFormLog CPPlaybackProgressObserverReachedTheEnd. ");
                    endPlayback();
                    break;
            }


        }
    };

    /**
     * Reads the isOnline boolean from the internet-availability broadcast. Going offline hides the
     * spinner and shows the network dialog, which closes the screen when dismissed. Coming back
     * online calls onCastDisconnected, whose body is empty.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            boolean isAvailable = extras.getBoolean("isOnline");

            if (isAvailable) {
                onCastDisconnected();
            } else {
                showNetworkError();
            }
        }
    };

    /**
     * Turns the program description JSON into a small RSS document stored on the application. A
     * missing field or unparsable text throws JSONException, which is printed, and nothing is
     * stored.
     */
    private BroadcastReceiver eventInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ShortFormLog mEventInfoObserver onReceive");
            Bundle extras = intent.getExtras();
            JSONObject data = null;
            try {
                data = new JSONObject(extras.getString("Description"));
                Log.d(TAG, "ShortFormLog mEventInfoObserver onReceive data=" + data.toString());

                String rovi_id = data.getString("rovi_id");
                String rating = data.getString("rovi_tv_rating");
                String title = data.getString("rovi_long_title");

                // Three rating codes are rewritten in lower case with a hyphen, so TV14 becomes
                // tv-14. Any other code, such as TVPG, is kept as it is.
                switch (rating) {
                    case "TV14":
                        rating = "tv-14";
                        break;

                    case "TVMA":
                        rating = "tv-ma";
                        break;

                    case "TVY":
                        rating = "tv-y";
                        break;
                }

                if (getMainApplication() != null) {
                    // Ampersands and colons are removed from the title before it goes into the
                    // XML, since a raw ampersand would start an entity reference there.
                    String xml = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>" + channelName + "</title><item><title>" + title.replaceAll("&", "").replaceAll(":", "") + "</title><guid>" + rovi_id + "</guid><media:rating scheme=\"urn:v-chip\">" + rating + "</media:rating></item></channel></rss>";
                    getMainApplication().setProgramInfoXml(xml);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only logs the intent; no authorization state is kept here.
     */
    private BroadcastReceiver authorizationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ShortFormLog mAuthorizationObserver onReceive intent " + intent);
        }
    };

    /**
     * Casts the application object, so the app must run with MainApplication as its application
     * class.
     */
    private MainApplication getMainApplication() {
        return (MainApplication) this.getApplication();
    }

    /**
     * The controls' play action. It marks the screen started, resumes the controller and restarts
     * the progress ticks, and onStart calls it too. Exceptions are logged, not thrown.
     */
    @Override
    public void start() {
        Log.d(TAG, "start");
        try {
            started = true;
            resumePlayer();

            startProgressUpdates();
        } catch (Exception ex) {
            Log.e(TAG, "start exception: " + ex.getMessage());
        }
    }

    /**
     * When playing locally, meaning not paused and not casting, playback is paused and autoplay
     * turned off, and onStart's start() resumes it. Clearing started and inForeground makes
     * isInactive true, so a Playing status that arrives while away pauses again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

        if (getPlayer() != null && !getPlayer().isPaused() && !getPlayer().areWeChromeCasting()) {
            pause();
            setPlayerAutoPlay(false);
        }

        started = false;
        inForeground = false;

        Config.pauseCollectingLifecycleData();
    }

    /**
     * Shows the controls, pauses the controller and removes the queued progress tick, which stops
     * the chain until startProgressUpdates runs again.
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause");
        try {

            playerControls.show();
            pausePlayer();

            handler.removeCallbacks(progressRunnable);
        } catch (Exception ex) {
            Log.e(TAG, "pause exception: " + ex.getMessage());
        }
    }

    /**
     * During an ad break the seek bar measures the pod, for example 30,000 ms. Otherwise it
     * measures the controller's VOD duration.
     */
    @Override
    public int getDuration() {
        if (adBreakActive) {
            return adPodDurationMs;
        } else {
            return getPlayerVodDuration();
        }
    }

    /**
     * Reports the local ad clock during a break and the controller's time otherwise, narrowed to
     * int in both cases.
     */
    @Override
    public int getCurrentPosition() {
        Log.d(TAG, "getCurrentPosition");
        return (adBreakActive) ? (int) adPosition : (int) getPlayerCurrentTime();
    }

    /**
     * The position is passed to the controller as a float, and the player is resumed so a seek
     * made while paused also plays.
     */
    @Override
    public void seekTo(int pos) {
        Log.d(TAG, "seekTo pos=" + pos);
        if (playerReady) {
            seekPlayerToTime(pos);
            resumePlayer();
        } else {
            Log.w(TAG, "seekTo: player is not ready");
        }
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    /**
     * With no controller, isPlayerPaused returns false, so this reports playing.
     */
    @Override
    public boolean isPlaying() {
        return !isPlayerPaused();
    }

    /**
     * Asks the controller directly; onBackPressed checks that a controller exists before calling
     * it.
     */
    public boolean isFullScreen() {
        return ShortFormActivity.this.getPlayer().isFullScreen();
    }

    /**
     * Marks short-form casting in the shared static flag, shows the cast image and caption in
     * front of the video frame, and swaps in the cast background.
     */
    public void showCasting() {
        if (currentTitle == null) {
            currentTitle = "";
        }

        ChromecastManager.shortFormCasting = true;

        DeviceUtils.isTablet(videoFrame.getContext());

        chromecastImageView.bringToFront();
        chromecastImageView.setVisibility(View.VISIBLE);

        this.videoFrame.setBackgroundResource(R.drawable.cast_live_background);

        TextView tv = findViewById(R.id.casting_text);

        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setTypeface(Typeface.SANS_SERIF);
        }
        tv.bringToFront();
    }

    public void onCastDisconnected() {
    }

    /**
     * Reverses showCasting. Clearing currentTitle means the next loadVideoXml no longer treats an
     * ongoing cast as showing this title.
     */
    public void hideCasting() {

        ChromecastManager.shortFormCasting = false;
        currentTitle = "";
        chromecastImageView.setVisibility(View.GONE);

        TextView tv = findViewById(R.id.casting_text);

        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Only leaves full screen. When the controller is not in full screen it just sets the black
     * background, and both paths reschedule the hide.
     */
    @Override
    public void toggleFullScreen() {
        if (getMainApplication() != null && getMainApplication().getCpcController() != null && getMainApplication().getCpcController().isFullScreen()) {
            getMainApplication().getCpcController().playerEnterFullScreen(false);
            scheduleHideControls();
        } else {
            setBlackBackground();
            scheduleHideControls();
        }
    }

    @Override
    public boolean toggleClosedCaptions() {

        // Toggles closed captions and returns the new caption state.
        if (isClosedCaptionOn()) {
            setClosedCaptions(false);
        } else {
            setClosedCaptions(true);
        }

        // The state is read back from the controller, so it is false when no controller exists.
        return isClosedCaptionOn();
    }

    // hide the spinner when there is network error.
    public void showNetworkError() {
        hideSpinner();
        // The dialog ends playback and closes the screen when it is dismissed.
        showErrorDialog(getString(R.string.network_error), true);
    }

    public void showSpinner() {
        // hide just in case there is already one on top.
        hideSpinner();
        // progressBar is normally found in onCreate, so the else branch runs. A bar built here is
        // indeterminate and tinted only on API 21 or later.
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.getProgressDrawable().setTint(getResources().getColor(R.color.progress_spinner_color));
            }
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpinner() {
        Log.d(TAG, "ShortFormLog dismissSpinner");

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * True only when both flags are false, which holds between onPause and the next start().
     */
    private boolean isInactive() {
        return !inForeground && !started;
    }

    public void drawCuePoints(final double[] cuePoints) {

        if (cuePoints == null) {
            return;
        }

        final RelativeLayout holder = playerControls.getAdHolder();
        // Old markers are removed first, so repeated calls do not stack markers.
        holder.removeAllViews();

        final SeekBar seekBar = playerControls.getSeekbar();

        // The seek bar's width is 0 until it is laid out, so drawing waits for a layout pass with
        // a positive width. The listener then removes itself so the markers are drawn once per
        // call.
        seekBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = seekBar.getWidth();

                if (width > 0) {
                    for (double cuePoint : cuePoints) {
                        if (cuePoint != 0) {
                            ImageView cueMarker = new ImageView(currentActivity);
                            cueMarker.setImageResource(R.drawable.cue_marker);
                            // A cue at 25 on an 800-pixel bar is placed at x = 200. Cues at 0 get
                            // no marker.
                            cueMarker.setX(width * (float) cuePoint / 100);

                            holder.addView(cueMarker);
                            holder.setVisibility(View.VISIBLE);
                        }
                    }

                    seekBar.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * show media controller once the media player is touched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {

        int action = motionevent.getAction();
        // On finger lift, visible controls hide after 100 ms, and hidden controls are shown and
        // hide after 4 seconds. Only ACTION_UP is consumed; every other action returns false.
        if (action == MotionEvent.ACTION_UP) {
            Log.d("Clicked", "Touched Action_UP");

            if (playerControls.isShowing()) {
                scheduleHideControlsDelayed(true);
            } else {
                resetHideTimer();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onMvpdSelected(MvpdElement mvpdElement) {

    }

    /**
     * Makes the time controls visible and enabled and shows them. The first tick runs 100 ms
     * later.
     */
    public void startProgressUpdates() {
        playerControls.setTimeControlsVisible(true);
        playerControls.setEnabled(true);
        playerControls.updatePlayPause();
        playerControls.show();

        // Any queued copy of the runnable is removed first, so only one chain runs at a time.
        // pause() removes it.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            String currentTime;
            int seekBarProgress;

            // Content mode reads the controller's time. The first label is the total duration and
            // the third is the current position.
            if (!adBreakActive) {
                long currentTimeInMS = getPlayerCurrentTime();
                currentTime = "" + formatTime(totalDurationSeconds * 1000);
                seekBarProgress = calculatePercent(currentTimeInMS, getPlayerVodDuration());

                playerControls.updateProgressDisplay(currentTime, seekBarProgress, "" + formatTime(currentTimeInMS));

                // The else-if chain sets at most one flag per tick. A jump straight to 80% sets
                // the 25% flag on one tick, the 50% flag on the next and the 75% flag on the one
                // after.
                if (seekBarProgress > 25 && !reached25Percent) {
                    reached25Percent = true;

                } else if (seekBarProgress > 50 && !reached50Percent) {
                    reached50Percent = true;
                } else if (seekBarProgress > 75 && !reached75Percent) {
                    reached75Percent = true;
                }

            } else {
                // The ad clock advances 100 ms per tick regardless of the player's real position.
                // With a 30,000 ms pod it is shown up to 30,000, and the next tick, at 30,100,
                // ends the break.
                if (adPosition <= adPodDurationMs) {
                    currentTime = "" + formatTime(adPosition);
                    seekBarProgress = calculatePercent(adPosition, adPodDurationMs);

                    playerControls.updateCurrentTime(currentTime, seekBarProgress);

                    adPosition = adPosition + 100;
                } else {

                    // Clears adStarted only while the break is still active, then leaves ad mode.
                    if (adBreakActive) adStarted = false;

                    adBreakActive = false;
                    handler.removeCallbacks(progressRunnable);
                }
            }

            // Reposts itself every 100 ms. After the break ends, this post still queues the next
            // tick, and that tick takes the content branch because adBreakActive is now false.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Sets the video container layout for full-screen display.
     */

    public void setFullScreenLayout() {

        // Called when content is ready in landscape. The container fills the parent's height, and
        // the margin container, frame and container all centre their content.
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(lp);

        videoMarginContainer.setGravity(Gravity.CENTER);

        videoFrame.setForegroundGravity(Gravity.CENTER);

        videoContainer.setGravity(Gravity.CENTER);

    }

    /**
     * Sets background color to black.
     */
    public void setBlackBackground() {
        videoContainer.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.black));
    }

    public void setDefaultVideoView() {
        Log.d(TAG, "ShortFormLog defaultVideoView ");
        videoContainer.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.black));

        // On tablets the margin container is also given a 16:9 height based on the display width.
        if (DeviceUtils.isTablet(this)) {
            Display display = getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);

            ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(lp);

            lp = videoMarginContainer.getLayoutParams();

            // A 1280-pixel width gives 1280 × 9 / 16 = 720 pixels; integer division drops any
            // fraction.
            lp.height = size.x * 9 / 16;
            videoMarginContainer.setLayoutParams(lp);
            videoFrame.setForegroundGravity(Gravity.CENTER);
            videoContainer.setGravity(Gravity.CENTER);

        } else {
            ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();

            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(lp);

            lp = videoMarginContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoMarginContainer.setLayoutParams(lp);

            videoFrame.setForegroundGravity(Gravity.CENTER);
            videoContainer.setGravity(Gravity.CENTER);
        }

        // On every device the frame itself gets a 16:9 height from the display width, so a
        // 1080-pixel width gives 607. onConfigurationChanged calls this again, so the width is
        // re-read after rotation.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(lp);

        lp = videoFrame.getLayoutParams();

        lp.height = size.x * 9 / 16;
        videoFrame.setLayoutParams(lp);

    }

    /**
     * Removes existing hide controls timer, shows the controls to user and schedules a new hide controls timer.
     */
    public void resetHideTimer() {
        if (this.hideHandler != null && this.hideControlsRunnable != null) {
            this.hideHandler.removeCallbacks(this.hideControlsRunnable);
        }
        // onControlsHidden has an empty body, so this call changes nothing.
        this.onControlsHidden();
        if (playerControls != null) {
            playerControls.show();
        }
        this.scheduleHideControls();
    }

    /**
     * Schedules a hide controls timer after 4 seconds.
     */
    public void scheduleHideControls() {
        if (this.hideHandler == null) {
            this.hideHandler = new Handler();
        }

        if (this.hideControlsRunnable == null) {
            this.hideControlsRunnable = new ShortFormActivity.HideControlsRunnable();
        }

        // Earlier posts are not removed here, so several hides can be pending at once.
        // resetHideTimer removes them before posting.
        this.hideHandler.postDelayed(this.hideControlsRunnable, 4000L);
    }

    /**
     * Schedules a hide controls timer, short when show is true, otherwise after 4 seconds.
     */
    public void scheduleHideControlsDelayed(boolean show) {
        if (this.hideHandler == null) {
            this.hideHandler = new Handler();
        }

        if (this.hideControlsRunnable == null) {
            this.hideControlsRunnable = new ShortFormActivity.HideControlsRunnable();
        }

        if (show) {
            // The 100 ms delay is used by onTouchEvent to hide controls that are already showing.
            this.hideHandler.postDelayed(this.hideControlsRunnable, 100L);
        } else {
            this.hideHandler.postDelayed(this.hideControlsRunnable, 4000L);
        }
    }

    private void onControlsHidden() {}

    /**
     * A runnable that will hide the media controller when it's run. It is wrapped in a class so that it can be used with Handler.postDelayed().
     */
    private class HideControlsRunnable implements Runnable {
        private HideControlsRunnable() {
        }

        @Override
        public void run() {
            if (playerControls != null && playerControls.isShowing()) {
                playerControls.hide();
            }

            // Re-applies the flags set in onCreate. In non-sticky immersive mode, revealing the
            // bars clears these flags, so the bars would otherwise stay visible.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }

    /***
     * Formats milliseconds as [H:]M:SS.
     *
     * @param time
     * @return a string that contains the formatted time.
     */

    public String formatTime(long time) {
        // 3,725,000 ms gives 1 hour, then 125,000 ms left gives 2 minutes, then 5,000 ms gives 5
        // seconds, so the result is 1:2:05. Only seconds are zero-padded, and the hours part is
        // dropped when it is 0.
        int hours = (int) (time / 3600000);

        time = time % 3600000;
        int minutes = (int) time / 60000;
        time = time % 60000;
        int seconds = (int) time / 1000;

        String strHours = hours > 0 ? hours + ":" : "";
        String strMinutes = minutes + ":";
        String strSeconds = seconds < 10 ? "0" + seconds : "" + seconds;

        return strHours + strMinutes + strSeconds;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDefaultVideoView();
    }

    /**
     * Keeps the last WEB_URL match, logging each one found, and returns null when nothing matches.
     */
    public static String extractFirstUrl(String inputStr) {
        String url = null;
        Matcher matcher = android.util.Patterns.WEB_URL.matcher(inputStr);
        while (matcher.find()) {
            url = matcher.group();
            Log.i(ShortFormActivity.class.getSimpleName(), "URL extracted: " + url);
        }
        return url;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cast menu is inflated only when a controller exists and the config has loaded. A
        // setup failure is logged, and true is returned in every case so the menu is shown.
        if (getPlayer() != null && getMainApplication().isConfigLoaded()) {
            getMenuInflater().inflate(R.menu.chromecast_menu, menu);
            try {
                getPlayer().setUpChromecastMenuButton(menu, R.id.cast_icon);
            } catch (Exception e) {
                Log.d("Chromecast Failure", e.getMessage());
            }
        }
        return true;
    }


    /**
     * Builds the controller's video object and parameter map from the fetched video, then starts
     * or skips playback depending on the cast state.
     */
    public void loadVideoXml(String videoUrl, VideoXml videoXml) throws Exception {
        titleView.setText(videoTitle);

        eventId = "ExternalVOD";

        videoObject = new ExternalURLVideoObject();

        HashMap<String, Object> map = new HashMap<>();

        videoObject.setExternalAdId(videoXml.getFreeWheelID());
        videoObject.setDigitalAirDate("");
        videoObject.setEntitlement(videoXml.getEntitlement());
        videoObject.setEpiodeNumber(0);
        videoObject.setOriginatorKey("");
        videoObject.setSeason(0);
        videoObject.setTvAirDate("");
        videoObject.setVideoId(videoXml.getId());
        videoObject.setVideoLength(videoXml.getDurationInMS());
        videoObject.setDayPart("");
        videoObject.setProgramTitle(videoXml.getShow());
        videoObject.setVideoTitle(videoXml.getTitle());
        videoObject.setVideoairdate("");

        // externalURL is added only when a URL was extracted; without it, the map still carries
        // the video object and the fixed settings.
        if (videoUrl != null) {
            map.put("externalURL", videoUrl);
        }

        if (videoObject != null) {
            Log.d(TAG, "ShortFormLog videoObject not null");
            map.put("VODObject", videoObject);
        }

        // Fixed settings passed with every play request: no override, HLS format and automatic
        // start.
        map.put("OverrideSettings", Boolean.FALSE);
        map.put("videoFormat", "hls");
        map.put("videoInitiate", "Auto");

        // The player view is attached to the frame before playVideo, so the video renders inside
        // it.
        if (getPlayer() != null) {
            Log.d(TAG, "ShortFormLog setPlayerView " + videoUrl);
            getPlayer().setPlayerView(videoFrame);
        }

        Log.d(TAG, "ShortFormLog currentChannel is " + channelName);

        // The spinner shown here is cleared by the ready, playback or error broadcasts that
        // follow.
        showSpinner();

        // A cast already showing this same title is left alone: the flag is set and the spinner
        // hidden, with no new play request. A cast showing a different title gets a new play
        // request.
        if (getMainApplication().getCpcController() != null && getMainApplication().getCpcController().areWeChromeCasting() && currentTitle.equalsIgnoreCase(videoXml.getTitle())) {

            ChromecastManager.shortFormCasting = true;
            hideSpinner();

        } else if (getMainApplication().getCpcController() != null && getMainApplication().getCpcController().areWeChromeCasting() && !currentTitle.equalsIgnoreCase(videoXml.getTitle())) {

            playExternalVod(channelName, map);

        } else if (getMainApplication().getCpcController() != null && !getMainApplication().getCpcController().areWeChromeCasting() || ChromecastManager.watchLiveCasting || ChromecastManager.longFormCasting) {
            if (ChromecastManager.watchLiveCasting || ChromecastManager.longFormCasting) {
                ChromecastManager.shortFormCasting = true;
            }
            playExternalVod(channelName, map);
        }
    }

    /**
     * Starts playback of the external VOD through the CPC controller.
     */
    private void playExternalVod(final String currentChannel, HashMap<String, Object> map) {
        try {
            // Only the short-form casting flag stays true after this point.
            ChromecastManager.watchLiveCasting = false;
            ChromecastManager.longFormCasting = false;
            ChromecastManager.shortFormCasting = true;

            // Every callback only logs, so a failed initialization or an authentication request
            // shows nothing on screen.
            getPlayer().playVideo(currentChannel, "ExternalVOD", map, new CPCController.PlayVideoCallback() {
                @Override
                public void onPlayerInitializationSuccess() {
                }

                @Override
                public void onPlayerInitializationFailed(Exception exception) {
                    Log.d(TAG, "ShortFormLog onPlayerInitializationFailed " + exception.getMessage());
                }

                @Override
                public void onNotAuthenticated(String reason) {
                    Log.d(TAG, "ShortFormLog onNotAuthenticated " + reason);
                }

                @Override
                public void onAuthenticationRequested(ArrayList<MVPD> mvpds) {
                    Log.d(TAG, "ShortFormLog onAuthenticationRequested eventID " + eventId);
                    Log.d(TAG, "ShortFormLog onAuthenticationRequested currentChannel " + currentChannel);
                }

                @Override
                public void onClientlessAuthenticationRequest(RegCodeObject regCode) {
                    Log.d(TAG, "ShortFormLog onClientlessAuthenticationRequest eventID " + eventId);
                    Log.d(TAG, "ShortFormLog onClientlessAuthenticationRequest currentChannel " + currentChannel);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideSpinner();
            // A synchronous failure from the play call hides the spinner and shows the video error
            // dialog, which closes the screen.
            showErrorDialog(getString(R.string.video_error), true);
        }

    }


    /**
     * cancel() on the dialog also dismisses it, so pressing Ok, pressing back or touching outside
     * all reach the dismiss listener, which runs endPlayback when finishOnDismiss is true.
     */
    private void showErrorDialog(String errorMessage, final boolean finishOnDismiss) {
        try {
            new androidx.appcompat.app.AlertDialog.Builder(this).
                    setMessage(errorMessage)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (finishOnDismiss) {
                                endPlayback();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Log.d("Failed Error Dialog", e.getMessage());
        }
    }

    // Displays the Error in a Dialog with an optional More Info link
    private void showErrorDialogWithInfo(String errorMessage, final boolean finishOnDismiss, final String info) {
        try {
            new androidx.appcompat.app.AlertDialog.Builder(this).
                    setMessage(errorMessage)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setNegativeButton("MORE INFO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // MORE INFO opens the link first. The following cancel then
                                // triggers the dismiss listener, which ends playback.
                                if (info != null && !info.isEmpty()) {
                                    openUrl(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialogInterface.cancel();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (finishOnDismiss) {
                                endPlayback();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns everything from the first https to the end, including any trailing words. If https
     * starts at index 6, the result is substring(6). It returns an empty string when the input is
     * null, empty or has no https.
     */
    private String extractSecureUrl(String url) {
        String secureUrl = "";
        if (url != null && !url.isEmpty()) {
            int index = url.indexOf("https");
            if (index >= 0) {
                secureUrl = url.substring(index, url.length());
            }
        }

        return secureUrl;
    }

    private MVPD getDefaultMvpd() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, startActivity throws
     * ActivityNotFoundException, which the MORE INFO handler catches and prints.
     */
    private void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The provider list is read back in onCreate when the activity is recreated.
        outState.putSerializable("mvpds", mvpds);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");

        // In full screen, back only leaves full screen; otherwise the default back behaviour
        // closes the screen.
        if (getPlayer() != null && isFullScreen()) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both values are truncated to whole seconds first, so 30,500 ms of 120,999 ms gives 30 / 120
     * × 100 = 25. A duration under one second makes the divisor 0, which gives 0 when the time is
     * also under a second, and Integer.MAX_VALUE otherwise.
     */
    public int calculatePercent(long currentTime, long duration) {
        Double percent = 0.0;

        int currentTimeInSeconds = (int) (currentTime / 1000);
        int totalDurationInSeconds = (int) (duration / 1000);

        percent = (double) currentTimeInSeconds / (double) totalDurationInSeconds * 100;

        return percent.intValue();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The engagement event is sent each time the window gains focus, not only on first
        // display, and the controls' hide is scheduled at the same time.
        if (hasFocus) {
            Apptentive.engage(this, "opened_short_form_video");
            Log.d(TAG, "ShortFormLog Apptentive: engaged opened_short_form_video");
            scheduleHideControls();
        }
    }

    /** CPC API Start **/

    // get cpcController object.
    private CPCController getPlayer() {
        // May return null. Most helpers below check for that, but getPlayerCurrentTime and
        // getPlayerVodDuration do not.
        return getMainApplication().getCpcController();
    }

    // get current playback time.
    private long getPlayerCurrentTime() {
        return getPlayer().getCurrentTime();
    }

    private int getPlayerVodDuration() {
        return getPlayer().getVodDuration();
    }

    // get Duration in seconds
    private int getDurationSeconds() {
        // Integer division drops the remainder, so 95,400 ms gives 95 seconds.
        return getPlayerVodDuration() / 1000;
    }

    // check whether closed caption turned on or not.
    private boolean isClosedCaptionOn() {
        // Reports false when no controller exists.
        if (getPlayer() != null) {
            boolean enabled = getPlayer().isClosedCaptioningEnabled();
            Log.d(TAG, "ShortFormLog CPCController isClosedCaptioningEnabled=" + enabled);
            return enabled;
        }
        return false;
    }

    private boolean isPlayerPaused() {
        if (getPlayer() != null) {
            boolean paused = getPlayer().isPaused();
            Log.v(TAG, "ShortFormLog CPCController isPaused=" + paused);
            return paused;
        }
        return false;
    }

    /**
     * Any exception from the controller is logged and not thrown.
     */
    private void playContent() {
        Log.d(TAG, "ShortFormLog CPCController play");
        try {

            if (getPlayer() != null) {
                getPlayer().play();
            }
        } catch (Exception ex) {
            Log.e(TAG, "ShortFormLog CPCController play exception: " + ex.getMessage());
        }
    }

    /**
     * This helper and the resume helper below do nothing when there is no controller.
     */
    private void pausePlayer() {
        if (getPlayer() != null) {
            getPlayer().playerPause();
        }
    }

    private void resumePlayer() {
        if (getPlayer() != null) {
            getPlayer().playerResume();
        }
    }


    // seek to given time.
    private void seekPlayerToTime(float time) {
        // seekTo's int position is widened to float for the controller.
        if (getPlayer() != null) {
            getPlayer().seekToTime(time);
        }
    }

    /**
     * onCreate turns autoplay on and onPause turns it off. Both calls have no effect before a
     * controller exists.
     */
    private void setPlayerAutoPlay(boolean autoPlay) {
        if (getPlayer() != null) {
            getPlayer().setAutoPlay(autoPlay);
        }
    }

    private void setClosedCaptions(boolean ccEnabled) {
        // The value is read back by isClosedCaptionOn after each toggle.
        if (getPlayer() != null) {
            getPlayer().setClosedCaptionEnabled(ccEnabled);
        }
    }

    /** CPC API End **/
}
