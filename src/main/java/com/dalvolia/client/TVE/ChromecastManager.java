/*
 * Tracks Chromecast sessions for three kinds of player screen and keeps static flags recording
 * which screen type is casting. The create method builds a new instance bound to one activity and
 * replaces the static instance and activity. Then setupChromecast places a cast button in the
 * video controller's container and tints it white, but only when Google Play services report
 * success. The registerReceivers method subscribes three local broadcast receivers to Chromecast
 * state, session and metadata events; the session receiver updates the flags and sessionActive and
 * calls the activity's start or end callbacks, while the other two only log. Both
 * registerReceivers and unregisterReceivers act on the activity passed to the latest create call.
 */
package com.dalvolia.client.TVE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;

import com.dalvolia.client.Activities.ShortFormActivity;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cylara.cpc.cloudpathshared.CloudpathShared;

public class ChromecastManager {
    /**
     * These flags are static, so every instance shares them. A session start or resume sets
     * exactly one flag to true and clears the other two. A session end clears only the flag for
     * the bound activity's type.
     */
    public static boolean watchLiveCasting = false;
    public static boolean longFormCasting = false;
    public static boolean shortFormCasting = false;

    private static ChromecastManager instance;
    /**
     * Because this field is static, each call to create rebinds the receivers of every existing
     * instance to the newest activity.
     */
    private static Activity activity;

    /**
     * This receiver only logs the extras of state events and changes no flags or UI.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Chromecast state", intent.getExtras().toString());
        }
    };

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the session value from the extras under the session event type's name, which
            // is the same string that registerReceivers uses as the filter action.
            CloudpathShared.CPChromecastSession session = (CloudpathShared.CPChromecastSession) intent.getExtras().get(CloudpathShared.CPEventType.CPChromecastSession.toString());
            // Any session value that has no case here leaves the flags, the UI and sessionActive
            // unchanged.
            switch (session) {
                case CPChromecastStateSessionStarted:
                    // Each activity type sets only its own flag and gets its own callback:
                    // long-form and watch-live screens get onCastSessionStarted, and short-form
                    // screens get showCasting.
                    if (activity instanceof LongFormActivity) {
                        longFormCasting = true;
                        watchLiveCasting = false;
                        shortFormCasting = false;
                        ((LongFormActivity) activity).onCastSessionStarted();
                    } else if (activity instanceof WatchLiveActivity) {
                        longFormCasting = false;
                        watchLiveCasting = true;
                        shortFormCasting = false;
                        ((WatchLiveActivity) activity).onCastSessionStarted();
                    } else if (activity instanceof ShortFormActivity) {
                        longFormCasting = false;
                        watchLiveCasting = false;
                        shortFormCasting = true;
                        ((ShortFormActivity) activity).showCasting();
                    }
                    sessionActive = true;
                    break;
                // Both resume variants repeat the start handling, so the casting UI and flags are
                // restored the same way as after a fresh start.
                case CPChromecastStateSessionResumed:
                case CPChromecastStateSessionResumedNotSuspended:
                    if (activity instanceof LongFormActivity) {
                        longFormCasting = true;
                        watchLiveCasting = false;
                        shortFormCasting = false;
                        ((LongFormActivity) activity).onCastSessionStarted();
                    } else if (activity instanceof WatchLiveActivity) {
                        longFormCasting = false;
                        watchLiveCasting = true;
                        shortFormCasting = false;
                        ((WatchLiveActivity) activity).onCastSessionStarted();
                    } else if (activity instanceof ShortFormActivity) {
                        longFormCasting = false;
                        watchLiveCasting = false;
                        shortFormCasting = true;
                        ((ShortFormActivity) activity).showCasting();
                    }
                    sessionActive = true;
                    break;
                // Failures and suspension only clear sessionActive and leave the casting flags and
                // any casting UI as they were.
                case CPChromecastStateSessionResumeFailed:
                case CPChromecastStateSessionSuspended:
                case CPChromecastStateSessionStartFailed:
                    sessionActive = false;
                    break;
                // Only the current activity type's flag is cleared. For example, if
                // longFormCasting was set while a LongFormActivity was bound and a
                // WatchLiveActivity is bound when the session ends, longFormCasting stays true.
                case CPChromecastStateSessionEnded:
                    if (activity instanceof LongFormActivity) {
                        longFormCasting = false;
                        ((LongFormActivity) activity).onCastSessionEnded();
                    } else if (activity instanceof WatchLiveActivity) {
                        watchLiveCasting = false;
                        ((WatchLiveActivity) activity).onCastSessionEnded();
                    } else if (activity instanceof ShortFormActivity) {
                        shortFormCasting = false;
                        ((ShortFormActivity) activity).hideCasting();
                    }
                    sessionActive = false;
                    break;

            }
        }
    };

    private BroadcastReceiver metadataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Chromecast metadata", intent.getExtras().toString());
        }
    };

    /**
     * Starts false. It is true after a start or resume and false after a failure, suspension or
     * end.
     */
    boolean sessionActive;

    private ChromecastManager(Activity act) {
        activity = act;
        sessionActive = false;
    }

    /**
     * Every call builds a fresh instance and overwrites both statics; an earlier instance is never
     * reused.
     */
    public static ChromecastManager create(Activity act) {
        instance = new ChromecastManager(act);
        return instance;
    }

    private MainApplication getMainApplication() {
        return (MainApplication) activity.getApplication();
    }

    /**
     * Any exception thrown while checking availability, reading the container or setting up the
     * button is logged and swallowed, so a failure leaves no cast button and raises no error. An
     * activity of any type other than the three listed gets no button.
     */
    public void setupChromecast(VideoControllerView vc) {
        try {
            int availType = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity);

            LinearLayout chromecastButtonContainer = vc.getChromcastButtonContainer();

            // Any result other than SUCCESS skips the setup, so no cast button is added.
            if (availType == ConnectionResult.SUCCESS) {
                if (activity instanceof LongFormActivity) {
                    LongFormActivity longFormActivity = (LongFormActivity) activity;

                    this.getMainApplication().getCpcController().setupChromecastButton(longFormActivity, chromecastButtonContainer);

                    // Tinting comes after setup because tintRemoteIndicator looks up
                    // media_route_button inside the container the controller has just filled.
                    this.tintRemoteIndicator(Color.WHITE, chromecastButtonContainer);

                    // Asks the activity to rebuild its options menu after the cast button is set
                    // up.
                    longFormActivity.invalidateOptionsMenu();
                } else if (activity instanceof WatchLiveActivity) {
                    WatchLiveActivity watchLiveActivity = (WatchLiveActivity) activity;

                    this.getMainApplication().getCpcController().setupChromecastButton(watchLiveActivity, chromecastButtonContainer);

                    this.tintRemoteIndicator(Color.WHITE, chromecastButtonContainer);

                    watchLiveActivity.invalidateOptionsMenu();
                } else if (activity instanceof ShortFormActivity) {
                    ShortFormActivity shortFormActivity = (ShortFormActivity) activity;

                    this.getMainApplication().getCpcController().setupChromecastButton(shortFormActivity, chromecastButtonContainer);

                    this.tintRemoteIndicator(Color.WHITE, chromecastButtonContainer);

                    shortFormActivity.invalidateOptionsMenu();
                }
            }
        } catch (Exception e) {
            Log.d("Chromecast Failure", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Resolves the MediaRouteButton styleable attributes through a themed context wrapper and the
     * mediaRouteButtonStyle default attribute. It takes the drawable at index 2, tints it with the
     * given color and installs it as the button's remote indicator.
     */
    public void tintRemoteIndicator(int color, LinearLayout container) {
        MediaRouteButton mediaRouteButton = (MediaRouteButton) container.findViewById(R.id.media_route_button);

        TypedArray typedArray = new ContextThemeWrapper(this.activity, R.style.Theme_MediaRouter_Light_DarkControlPanel).obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable remoteIndicatorDrawable = typedArray.getDrawable(2);
        // The array is recycled once the drawable has been read; the drawable itself is still used
        // below.
        typedArray.recycle();
        // If the theme gives no drawable at that index, the button keeps its current indicator.
        if (remoteIndicatorDrawable != null) {
            DrawableCompat.setTint(remoteIndicatorDrawable, color);
            mediaRouteButton.setRemoteIndicatorDrawable(remoteIndicatorDrawable);
        }
    }

    /**
     * Registers each receiver with the activity's LocalBroadcastManager, using action strings
     * taken from the CPEventType names, so only in-process broadcasts with those actions reach
     * them. For an activity of any other type, nothing is registered.
     */
    public void registerReceivers() {
        if (activity instanceof WatchLiveActivity) {
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).registerReceiver(stateReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastState.toString()));
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).registerReceiver(sessionReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastSession.toString()));
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).registerReceiver(metadataReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastMediaMetadata.toString()));
        } else if (activity instanceof LongFormActivity) {
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).registerReceiver(stateReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastState.toString()));
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).registerReceiver(sessionReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastSession.toString()));
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).registerReceiver(metadataReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastMediaMetadata.toString()));
        } else if (activity instanceof ShortFormActivity) {
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).registerReceiver(stateReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastState.toString()));
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).registerReceiver(sessionReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastSession.toString()));
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).registerReceiver(metadataReceiver, new IntentFilter(CloudpathShared.CPEventType.CPChromecastMediaMetadata.toString()));
        }
    }

    /**
     * Removes the three receivers registered above, each from its LocalBroadcastManager. As with
     * registration, the branch is chosen by the currently bound static activity, and any other
     * activity type removes nothing.
     */
    public void unregisterReceivers() {
        if (activity instanceof WatchLiveActivity) {
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).unregisterReceiver(metadataReceiver);
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).unregisterReceiver(sessionReceiver);
            LocalBroadcastManager.getInstance(((WatchLiveActivity) activity)).unregisterReceiver(stateReceiver);
        } else if (activity instanceof LongFormActivity) {
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).unregisterReceiver(metadataReceiver);
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).unregisterReceiver(sessionReceiver);
            LocalBroadcastManager.getInstance(((LongFormActivity) activity)).unregisterReceiver(stateReceiver);
        } else if (activity instanceof ShortFormActivity) {
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).unregisterReceiver(metadataReceiver);
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).unregisterReceiver(sessionReceiver);
            LocalBroadcastManager.getInstance(((ShortFormActivity) activity)).unregisterReceiver(stateReceiver);
        }
    }
}
