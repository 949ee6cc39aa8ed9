/*
 * Turns player, ad and control-bar events into updates of the video, control-bar and caption
 * views. Producer methods check whether the manager is closed, then pack their arguments into a
 * Bundle and post a UiMessage to uiHandler. uiHandler runs on the main looper, so every queued
 * view change happens on the UI thread in the order it was sent. Control events from the views are
 * either republished through JalvilixSdk or posted back to the handler, and each one restarts the
 * control bar's auto-hide timer. close() and reset() clear caption state and drop queued work.
 */
package com.jalvilix.androidsdk.player;

import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.EVENT_DIALOG_DISMISSED;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.EVENT_STREAM_BEACON;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.REQUEST_CC_CLEAR_FROM_TEXTBOX;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.REQUEST_CC_PRINT_TO_TEXTBOX;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.REQUEST_GO_LIVE;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.REQUEST_SEEK;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.REQUEST_TOGGLE_PP;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.SET_BITRATE;
import static com.jalvilix.androidsdk.analytics.AdEvents.AdEvent.SHOW_BLACK_SCREEN;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEvent;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.JalvilixControlBarUI.PlaybackMode;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI.ControlBarItem;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI.PlayerState;
import com.jalvilix.androidsdk.util.ControlListener;
import com.jalvilix.androidsdk.util.Logger;

// Routes player, ad and control events to the player UI views; view updates run on the main looper.
public class PlayerUIManager extends PlayerUIBase implements
        AdEvents.PlayerEventListener, JalvilixEvents.VideoEventListener, ControlListener {
    /**
     * Hides the control bar once the timeout from scheduleAutoHide runs out. It runs on uiHandler,
     * and it hides only if auto-hide is still enabled and the bar is still visible when the timer
     * fires.
     */
    private Runnable autoHideTask;
    private Context context;
    private Handler uiHandler;

    private JalvilixVideoUI videoUI;
    private JalvilixControlBarUI controlBar;
    private JalvilixCCUI ccUI;

    /**
     * Records whether captions have arrived since the last reset, so that sendCCAvailable is
     * posted only for the first caption. reset() sets it back to false, so the next caption after
     * a reset announces captions again.
     */
    private boolean ccActive = false;

    /**
     * Takes its three view references from playerUI's fields. The handler and autoHideTask are
     * built here, before any producer method can post to them.
     */
    public PlayerUIManager(Context context, JalvilixPlayerUI playerUI) {
        this.context = context;

        videoUI = playerUI.videoView;
        controlBar = playerUI.controlBarView;
        ccUI = playerUI.ccView;

        // Registers this manager with playerUI through setListener, which is how the
        // onControlEvent callbacks below come to be delivered.
        playerUI.setListener(this);

        setupHandler();

        // Created once and reused, so that removeCallbacks in scheduleAutoHide can find and cancel
        // the pending instance.
        autoHideTask = new Runnable() {
            public void run() {
                if (controlBar.getAutoHide() == true && isControlBarVisible() == true)
                    hideControlBar();
            }
        };
    }

    private void setupHandler() {
        // Bound to the main looper, so handleMessage always runs on the UI thread whichever thread
        // posted the message. Each branch matches msg.what against a UiMessage ordinal and reads
        // that message's fields from the Bundle in msg.obj.
        uiHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                int msgType = msg.what;
                Bundle bundle = null;

                // Messages posted without an object leave bundle null. Only branches whose sender
                // always attaches a Bundle read from it.
                if (msg.obj != null)
                    bundle = (Bundle) msg.obj;

                // Most branches check the view they touch for null first and do nothing if it is
                // missing, so a message for an absent view is dropped quietly.
                if (UiMessage.ShowSpinningWheel.matches(msgType)) {
                    if (videoUI != null)
                        videoUI.showProgressBar();
                } else if (UiMessage.HideSpinningWheel.matches(msgType)) {
                    if (videoUI != null)
                        videoUI.hideProgressBar();
                } else if (UiMessage.ClearCCText.matches(msgType)) {
                    if (ccUI != null)
                        ccUI.clearCaptions();
                } else if (UiMessage.HideAdFullScreenButton.matches(msgType)) {
                    if (videoUI != null)
                        videoUI.setAdFullScreenButtonVisibility(View.GONE);
                } else if (UiMessage.HideBlackScreen.matches(msgType)) {
                    if (videoUI != null)
                        videoUI.makeSurfaceBackgroundTransparent();
                } else if (UiMessage.HideControlBar.matches(msgType)) {
                    // Returns when either is missing, because loading the animation needs context,
                    // and close() sets context to null.
                    if (controlBar == null || context == null)
                        return;

                    // Fades out over 450 ms. The bar becomes INVISIBLE, not GONE, only when the
                    // animation ends, so it keeps its layout space while hidden.
                    Animation animation = AnimationUtils.loadAnimation(context,
                            android.R.anim.fade_out);
                    animation.setDuration(450);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation anim) {
                            controlBar.setVisibility(View.INVISIBLE);
                        }

                        public void onAnimationRepeat(Animation anim) {
                        }

                        public void onAnimationStart(Animation anim) {
                        }
                    });

                    // The isTest flag comes from hideControlBarAnimated, which always attaches a
                    // Bundle. When it is true the bar is made invisible at once instead of waiting
                    // for onAnimationEnd.
                    boolean test = bundle.getBoolean("isTest", false);
                    if (test)
                        controlBar.setVisibility(View.INVISIBLE);

                    controlBar.startAnimation(animation);
                } else if (UiMessage.NewCC.matches(msgType)) {
                    String text = bundle.getString("text");
                    if (ccUI != null)
                        ccUI.showText(text);
                } else if (UiMessage.OnCCAvailable.matches(msgType)) {

                    if (controlBar != null) {
                        controlBar.setButtonVisibility(ControlBarItem.CC, View.VISIBLE);
                    }
                } else if (UiMessage.SetAdMarkers.matches(msgType)) {
                    // The array of ad positions is passed through unchanged. It starts as the
                    // adlist values from STREAMINFO_ADPOD_LIST.
                    double[] adPods = bundle.getDoubleArray("markers");
                    if (controlBar != null)
                        controlBar.setAdMarkers(adPods);
                } else if (UiMessage.SetDelayedLive.matches(msgType)) {
                    boolean isDelayed = bundle.getBoolean("liveDelayed");
                    if (controlBar != null)
                        controlBar.setDelayedLive(isDelayed);
                } else if (UiMessage.SetIsOnError.matches(msgType)) {
                    boolean onError = bundle.getBoolean("onError");
                    // Shows or hides the ERROR overlay depending on the onError flag.
                    // setStartPlaying and VIDEO_STARTED both queue false here, which clears any
                    // earlier error.
                    if (onError == true) {
                        if (videoUI != null)
                            videoUI.setOverlayState(JalvilixPlayerUI.PlayerState.ERROR, View.VISIBLE);
                        else
                            return;
                    } else {
                        if (videoUI != null)
                            videoUI.setOverlayState(JalvilixPlayerUI.PlayerState.ERROR, View.INVISIBLE);
                        else
                            return;
                    }
                } else if (UiMessage.SetIsPaused.matches(msgType)) {
                    boolean isPaused = bundle.getBoolean("isPaused");
                    // Shows the PLAY overlay while paused and hides it otherwise. onControlEvent
                    // checks this same overlay before it treats an overlay click as a play/pause
                    // toggle.
                    if (isPaused == true) {
                        if (videoUI != null)
                            videoUI.setOverlayState(JalvilixPlayerUI.PlayerState.PLAY, View.VISIBLE);
                        else
                            return;
                    } else {
                        if (videoUI != null)
                            videoUI.setOverlayState(JalvilixPlayerUI.PlayerState.PLAY, View.INVISIBLE);
                        else
                            return;
                    }
                } else if (UiMessage.SetMode.matches(msgType)) {
                    // The mode travels as its ordinal, and PlaybackMode.fromIndex turns it back
                    // into the enum. The index that fromIndex expects must match the ordinal that
                    // setPlaybackMode sends.
                    int index = bundle.getInt("mode");
                    PlaybackMode mode = PlaybackMode.fromIndex(index);

                    if (controlBar != null)
                        controlBar.setPlaybackMode(mode);
                } else if (UiMessage.SetSeekProgress.matches(msgType)) {
                    // setSeekProgress has already limited this value to 0..100.
                    int progress = bundle.getInt("progress");
                    if (controlBar != null)
                        controlBar.setSeekProgress(progress);
                } else if (UiMessage.SetStartPlaying.matches(msgType)) {
                    if (controlBar != null)
                        controlBar.setPlaying(true);
                } else if (UiMessage.SetTitle.matches(msgType)) {
                    // The second argument to setVideoTitle is always true here. VIDEO_ENDED sends
                    // an empty string to blank the title.
                    String title = bundle.getString("title");

                    if (controlBar != null)
                        controlBar.setVideoTitle(title, true);
                } else if (UiMessage.SetVODTimes.matches(msgType)) {
                    long current = bundle.getLong("current");
                    long duration = bundle.getLong("duration");

                    if (controlBar != null)
                        controlBar.updateTime(current, duration);
                } else if (UiMessage.ShowAdFullScreenButton.matches(msgType)) {
                    if (videoUI != null) {
                        videoUI.setAdFullScreenButtonVisibility(View.VISIBLE);
                    }
                } else if (UiMessage.ShowBlackScreen.matches(msgType)) {
                    if (videoUI != null)
                        videoUI.setSurfaceBackgroundBlack();
                } else if (UiMessage.ShowDialog.matches(msgType)) {
                    String message = bundle.getString("message");
                    String buttonText = bundle.getString("buttonText");
                    Bundle dialogBundle = bundle.getBundle("bundle");

                    if (videoUI != null)
                        videoUI.showMessageDialog(message, buttonText, dialogBundle);
                } else if (UiMessage.ShowYesNoDialog.matches(msgType)) {
                    String message = bundle.getString("message");
                    Bundle dialogBundle = bundle.getBundle("bundle");

                    if (videoUI != null)
                        videoUI.showYesNoDialog(message, dialogBundle);
                } else if (UiMessage.UpdatePlayIcon.matches(msgType)) {
                    boolean isPlaying = bundle.getBoolean("isPlaying");

                    if (controlBar != null)
                        controlBar.setPlaying(isPlaying);
                } else if (UiMessage.UpdateUI.matches(msgType)) {
                    // All three views must be present, otherwise nothing changes. Only the
                    // isStarting case does any work, and every caller in this class passes
                    // isStarting true.
                    boolean isStarting = bundle.getBoolean("isStarting");
                    boolean isAd = bundle.getBoolean("isAd");
                    boolean isVOD = bundle.getBoolean("isVOD");

                    if (videoUI != null && controlBar != null && ccUI != null) {
                        if (isStarting) {
                            // For an ad, the seekbar is hidden on VOD, the ad fullscreen button is
                            // shown, captions are cleared and the control bar is hidden. Calling
                            // hideControlBar from inside this handler posts a second
                            // HideControlBar message, and only if the bar is visible right now.
                            if (isAd) {
                                videoUI.makeSurfaceBackgroundTransparent();
                                videoUI.hideProgressBar();
                                videoUI.setAdFullScreenButtonVisibility(View.VISIBLE);
                                if (isVOD)
                                    controlBar.setButtonVisibility(ControlBarItem.SEEKBAR, View.INVISIBLE);

                                ccUI.clearCaptions();
                                hideControlBar();
                            } else {
                                // Content start undoes the ad case: the surface goes transparent,
                                // the spinner is hidden and the VOD seekbar comes back. The ad
                                // fullscreen button is not changed in this branch.
                                videoUI.makeSurfaceBackgroundTransparent();
                                videoUI.hideProgressBar();

                                if (isVOD)
                                    controlBar.setButtonVisibility(ControlBarItem.SEEKBAR, View.VISIBLE);
                            }
                        }
                    }
                } else if (UiMessage.ResetComponent.matches(msgType)) {

                    if (videoUI != null)
                        videoUI.hideErrorText();

                    // ResetComponent comes from reset(). It hides the error text and asks the
                    // control bar to reset its own state.
                    if (controlBar != null) {
                        controlBar.resetState();
                    }

                } else if (UiMessage.AddDebugMessage.matches(msgType)) {
                    String debugMsg = bundle.getString("msg");
                    if (videoUI != null)
                        videoUI.appendDebugMessage(debugMsg);
                } else if (UiMessage.ShowControlBar.matches(msgType)) {
                    if (controlBar != null && context != null) {
                        // Fades in over 450 ms. bringToFront puts the bar above sibling views
                        // before it is shown, and scheduleAutoHide then starts a new countdown to
                        // hide it again.
                        Animation animation = AnimationUtils.loadAnimation(context,
                                android.R.anim.fade_in);
                        animation.setDuration(450);
                        controlBar.bringToFront();
                        controlBar.setVisibility(View.VISIBLE);
                        controlBar.startAnimation(animation);
                        scheduleAutoHide();
                    }
                } else if (UiMessage.CC_BUTTON_CLICK.matches(msgType)) {
                    // onControlEvent wraps the view's own Bundle under the key bundle, so the
                    // fromUser flag is read from that inner Bundle.
                    Bundle dialogBundle = bundle.getBundle("bundle");
                    boolean fromUser = dialogBundle.getBoolean("fromUser");

                    // only a user click toggles captions; otherwise the current state is shown
                    boolean result = fromUser ? ccUI.toggleCaptions() : ccUI.isCaptionVisible();

                    // The CC button is marked active exactly when captions are visible after any
                    // toggle, so the button and the caption view stay in step.
                    controlBar.setButtonActive(ControlBarItem.CC, result);
                } else if (UiMessage.FULLSCREEN_BUTTON_CLICK.matches(msgType)) {
                    Bundle dialogBundle = new Bundle();
                    // The current active state of the FULLSCREEN button decides the direction. For
                    // example, an active button becomes inactive, its icon is set off, and
                    // VIDEOVIEW_FULLSCREEN_OFF_REQUESTED is published with isFullScreenOn false.
                    // An inactive button takes the opposite path.
                    if (controlBar.isButtonActive(ControlBarItem.FULLSCREEN) == true) {
                        videoUI.setFullScreenButtonIcon(false);
                        controlBar.setButtonActive(ControlBarItem.FULLSCREEN, false);
                        dialogBundle.putBoolean("isFullScreenOn", false);
                        JalvilixSdk.publish(VideoEvent.VIDEOVIEW_FULLSCREEN_OFF_REQUESTED, dialogBundle);
                    } else {
                        videoUI.setFullScreenButtonIcon(true);
                        controlBar.setButtonActive(ControlBarItem.FULLSCREEN, true);
                        dialogBundle.putBoolean("isFullScreenOn", true);
                        JalvilixSdk.publish(VideoEvent.VIDEOVIEW_FULLSCREEN_ON_REQUESTED, dialogBundle);
                    }
                } else if (UiMessage.SetVideoSize.matches(msgType)) {
                   // Width and height come from the fresh Bundle built in the
                   // VIDEOVIEW_SIZE_CHANGED branch of onVideoEvent.
                   videoUI.setVideoViewSize(bundle.getInt("width"), bundle.getInt("height"));
                } else
                    super.handleMessage(msg);
            }
        };
    }

    /**
     * Reads the visibility of the control-bar view. A bar that is still fading out counts as
     * visible until onAnimationEnd sets it INVISIBLE.
     */
    private boolean isControlBarVisible() {
        return (controlBar.getVisibility() == View.VISIBLE);
    }

    /**
     * Only posts a message. The actual fade-in and the auto-hide countdown happen in the handler's
     * ShowControlBar branch.
     */
    private void requestShowControlBar() {
        uiHandler.obtainMessage(UiMessage.ShowControlBar.ordinal()).sendToTarget();
    }

    /**
     * Removing the pending task before posting restarts the countdown rather than adding a second
     * timer. For example, two control events 2 s apart with a 5 s timeout hide the bar 5 s after
     * the second event.
     */
    private void scheduleAutoHide() {
        uiHandler.removeCallbacks(autoHideTask);
        uiHandler.postDelayed(autoHideTask, controlBar.getHideTimeoutDur());
    }

    /**
     * Logs a warning when the manager is closed but, unlike the other guards, does not stop the
     * caller. The additionalMessage argument is not used in the log text.
     */
    protected void logIfClosed(String additionalMessage) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
        }
    }

    /**
     * The same guard appears in every producer method: once closed, the call logs a warning and
     * posts nothing. A closed manager therefore never touches the views through the handler.
     */
    protected void clearCCText() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.ClearCCText.ordinal()).sendToTarget();
        }
    }

    protected void hideAdFullScreenButton() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.HideAdFullScreenButton.ordinal()).sendToTarget();
        }
    }

    /**
     * Delegates with isTest false, so the bar fades out normally.
     */
    protected void hideControlBar() {
        hideControlBarAnimated(false);
    }

    /**
     * Returns early if the bar is already hidden, so a bar that is not visible gets no duplicate
     * fade-out message.
     */
    private void hideControlBarAnimated(boolean test) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        }

        if (!isControlBarVisible()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isTest", test);

        uiHandler.obtainMessage(UiMessage.HideControlBar.ordinal(), bundle).sendToTarget();
    }

    protected void hideSpinningWheel() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.HideSpinningWheel.ordinal()).sendToTarget();
        }
    }

    /**
     * Text captions go through the handler. The raw 608 path in sendCC608 does not.
     */
    protected void sendNewCC(String text) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            uiHandler.obtainMessage(UiMessage.NewCC.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * Decodes on the calling thread instead of posting, and only while captions are visible. Bytes
     * that arrive while captions are hidden are dropped.
     */
    protected void sendCC608(byte[] caption) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            if (ccUI != null && ccUI.isCaptionVisible()) {
                ccUI.decodeBytes(caption);
            }
        }
    }

    /**
     * Posts OnCCAvailable, which makes the CC button visible. onEvent calls this only for the
     * first caption after a reset.
     */
    protected void sendCCAvailable() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.OnCCAvailable.ordinal()).sendToTarget();
        }
    }

    /**
     * Calls updateControlBarVisibility with isTest false, which toggles the bar as described
     * there.
     */
    protected void autoHideControlBar() {
        updateControlBarVisibility(false);
    }

    /**
     * Toggles the bar, hiding it if visible and showing it if hidden, but only while auto-hide is
     * enabled. With auto-hide off, the call does nothing.
     */
    protected void updateControlBarVisibility(boolean isTest) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            if (controlBar.getAutoHide() == true) {
                if (isControlBarVisible() == true) {
                    hideControlBarAnimated(isTest);
                } else
                    requestShowControlBar();
            }
        }
    }

    /**
     * Posts the ad positions for the control bar to display as markers.
     */
    protected void setAdMarkers(double[] adMarkers) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putDoubleArray("markers", adMarkers);
            uiHandler.obtainMessage(UiMessage.SetAdMarkers.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * Tells the control bar whether playback has fallen behind live. VIDEO_PAUSED sets it to true;
     * VIDEO_PREPARED and REQUEST_GO_LIVE set it to false.
     */
    protected void setDelayedLive(boolean liveDelayed) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("liveDelayed", liveDelayed);

            uiHandler.obtainMessage(UiMessage.SetDelayedLive.ordinal(), bundle).sendToTarget();
        }
    }

    protected void setIsOnError(boolean onError) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("onError", onError);

            uiHandler.obtainMessage(UiMessage.SetIsOnError.ordinal(), bundle).sendToTarget();
        }
    }

    protected void setIsPaused(boolean isPaused) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPaused", isPaused);

            uiHandler.obtainMessage(UiMessage.SetIsPaused.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * The mode is sent as its ordinal because the handler rebuilds it with PlaybackMode.fromIndex.
     */
    protected void setPlaybackMode(PlaybackMode mode) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode.ordinal());

            uiHandler.obtainMessage(UiMessage.SetMode.ordinal(), bundle).sendToTarget();
        }
    }

    protected void setSeekProgress(int progress) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            // Values outside 0..100 are dropped without posting. For example, a playhead at 130 s
            // of a 120 s duration gives 108, so the seekbar keeps its last value.
            if (progress >= 0 && progress <= 100) {

                Bundle bundle = new Bundle();
                bundle.putInt("progress", progress);

                uiHandler.obtainMessage(UiMessage.SetSeekProgress.ordinal(), bundle).sendToTarget();
            }
        }
    }

    /**
     * Clears the error overlay and then marks the bar as playing. Both messages go to the same
     * queue, so they are applied in that order.
     */
    protected void setStartPlaying() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            setIsOnError(false);
            uiHandler.obtainMessage(UiMessage.SetStartPlaying.ordinal()).sendToTarget();
        }
    }

    protected void setTitle(String title) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);

            uiHandler.obtainMessage(UiMessage.SetTitle.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * The raw position and duration are posted even when setSeekProgress skipped them, so the
     * control bar's time display still updates.
     */
    protected void setVODTimes(long current, long duration) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("current", current);
            bundle.putLong("duration", duration);

            uiHandler.obtainMessage(UiMessage.SetVODTimes.ordinal(), bundle).sendToTarget();
        }
    }

    protected void showBlackScreen() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.ShowBlackScreen.ordinal()).sendToTarget();
        }
    }

    protected void showSpinningWheel() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            uiHandler.obtainMessage(UiMessage.ShowSpinningWheel.ordinal()).sendToTarget();
        }
    }

    /**
     * The caller's dialogBundle is stored under the key bundle and handed to showYesNoDialog as it
     * is.
     */
    protected void showYesNoDialog(String message, Bundle dialogBundle) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putBundle("bundle", dialogBundle);

            uiHandler.obtainMessage(UiMessage.ShowYesNoDialog.ordinal(), bundle).sendToTarget();
        }
    }

    protected void updatePlayIcon(boolean isPlaying) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPlaying", isPlaying);

            uiHandler.obtainMessage(UiMessage.UpdatePlayIcon.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * Packs three flags for the handler's UpdateUI branch. With isStarting false, nothing changes
     * in the views.
     */
    protected void updateUI(boolean isStarting, boolean isAd, boolean isVOD) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isStarting", isStarting);
            bundle.putBoolean("isAd", isAd);
            bundle.putBoolean("isVOD", isVOD);
            uiHandler.obtainMessage(UiMessage.UpdateUI.ordinal(), bundle).sendToTarget();
        }
    }

    /**
     * Publishes VIDEOVIEW_TABBED with no data. A click on the video view reaches this method.
     */
    protected void openTabbedView() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            JalvilixSdk.publish(VideoEvent.VIDEOVIEW_TABBED, null);
        }
    }

    @Override
    public void close() {
        // reset() is called before super.close(), and reset() returns without posting anything
        // whenever isClosed() reports true.
        reset();
        super.close();
        // This runnable is posted 100 ms later than messages already queued, so those messages,
        // such as ResetComponent from reset(), are handled before it removes every remaining
        // callback and message, including any pending autoHideTask.
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                uiHandler.removeCallbacksAndMessages(null);
            }
        }, 100);

        // With context null, the HideControlBar and ShowControlBar branches return without
        // animating.
        context = null;
    }

    @Override
    public void reset() {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {
            // Clearing ccActive makes the next caption post OnCCAvailable again.
            ccActive = false;
            uiHandler.obtainMessage(UiMessage.ResetComponent.ordinal()).sendToTarget();
        }
    }

    /**
     * The values double as Message.what codes: senders post ordinal() and handleMessage compares
     * with matches(). Both sides use the same enum, so reordering the constants keeps them in
     * agreement.
     */
    protected enum UiMessage {
        HideSpinningWheel, ShowSpinningWheel, ClearCCText, HideAdFullScreenButton, HideBlackScreen, HideControlBar, NewCC, OnCCAvailable, SetAdMarkers, SetDelayedLive, SetIsPaused, SetMode, SetSeekProgress, SetStartPlaying, SetTitle, SetVODTimes, ShowAdFullScreenButton, ShowBlackScreen, ShowDialog, ShowYesNoDialog, UpdatePlayIcon, ResetComponent, UpdateUI, AddDebugMessage, SetIsOnError, CC_BUTTON_CLICK, FULLSCREEN_BUTTON_CLICK, ShowControlBar, SetVideoSize;

        /**
         * True when i equals this constant's ordinal. For example, SetVideoSize.matches(msg.what)
         * holds only for messages posted with SetVideoSize.ordinal().
         */
        public boolean matches(int i) {
            return this.ordinal() == i;
        }
    }

    /**
     * Handles clicks and gestures coming from the player views. Play/pause, seek, go-live,
     * bitrate, dialog and swipe events are republished through JalvilixSdk, while CC and
     * fullscreen clicks are posted to the handler because they change views.
     */
    @Override
    public void onControlEvent(ControlEvent event, Bundle bundle) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return;
        } else {

            if (event == ControlEvent.PLAY_BUTTON_CLICK) {
                JalvilixSdk.publish(REQUEST_TOGGLE_PP, null);
            } else if (event == ControlEvent.VIDEO_VIEW_CLICK) {
                openTabbedView();
            } else if (event == ControlEvent.OVERLAY_BUTTON_CLICK) {
                // An overlay click toggles play/pause only while the PLAY overlay is showing.
                // Otherwise the click only restarts the auto-hide timer.
                if (videoUI.isOverlayShowing(JalvilixPlayerUI.PlayerState.PLAY) == true) {
                    JalvilixSdk.publish(REQUEST_TOGGLE_PP, null);
                }
            } else if (event == ControlEvent.CC_BUTTON_CLICK) {
                // Wraps the view's Bundle so the handler can read its fromUser flag under the key
                // bundle.
                Bundle jalvilixBundle = new Bundle();
                jalvilixBundle.putBundle("bundle", bundle);

                uiHandler.obtainMessage(UiMessage.CC_BUTTON_CLICK.ordinal(),
                        jalvilixBundle).sendToTarget();
            } else if (event == ControlEvent.CC_SETTINGS_OPEN) {
                // Calls applyStyle directly on the calling thread, without posting to the handler.
                ccUI.applyStyle();
            } else if (event == ControlEvent.SEEK_REQUEST) {
                JalvilixSdk.publish(REQUEST_SEEK, bundle);
            } else if (event == ControlEvent.FULLSCREEN_BUTTON_CLICK) {
                uiHandler.obtainMessage(UiMessage.FULLSCREEN_BUTTON_CLICK.ordinal(), null)
                        .sendToTarget();
            } else if (event == ControlEvent.GO_LIVE_REQUEST) {
                JalvilixSdk.publish(REQUEST_GO_LIVE, bundle);
            } else if (event == ControlEvent.DIALOG_DISMISSED) {
                JalvilixSdk.publish(EVENT_DIALOG_DISMISSED, bundle);
            } else if (event == ControlEvent.SET_BITRATE_REQUEST) {
                // The bitrate is read only for the log line. The whole Bundle is published
                // unchanged with SET_BITRATE.
                int userSelectedBitrate = bundle.getInt("bitrate");
                Logger.info("PlayerUI Manager", "Bitrate set to " + userSelectedBitrate);

                JalvilixSdk.publish(SET_BITRATE, bundle);
            } else if (event == ControlEvent.SWIPE) {
                JalvilixSdk.publish(VideoEvent.VIDEOVIEW_SWIPED, bundle);
            }

            // Runs for every control event, including ones that match no branch above, so any user
            // interaction restarts the hide countdown.
            scheduleAutoHide();
        }
    }

    /**
     * Maps playback events to view updates by calling the producer methods, so each update is
     * queued on uiHandler. It returns false on every path.
     */
    @Override
    public boolean onVideoEvent(VideoEvent videoEvent, Bundle data) {
        if (isClosed()) {
            Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
            return false;
        } else {
            // A newly prepared video starts at live and with an empty caption box.
            if (videoEvent == VideoEvent.VIDEO_PREPARED) {
                setDelayedLive(false);
                clearCCText();
            } else if (videoEvent == VideoEvent.VIDEO_PAUSED) {
                // A pause marks live playback as delayed and shows the PLAY overlay.
                setDelayedLive(true);
                setIsPaused(true);
            } else if (videoEvent == VideoEvent.VIDEO_STARTED) {
                // Reads curIsAd and curIsVod from data. The UI is set up for an ad or for content,
                // error and pause overlays are cleared, and the mode is set to VOD when curIsVod
                // is true and to LIVE otherwise.
                boolean isAd = data.getBoolean("curIsAd");

                updateUI(true, isAd, data.getBoolean("curIsVod"));

                setIsOnError(false);
                setIsPaused(false);

                PlaybackMode mode = data.getBoolean("curIsVod") == true ? PlaybackMode.VOD
                        : PlaybackMode.LIVE;
                setPlaybackMode(mode);

            } else if (videoEvent == VideoEvent.VIDEO_RESUMED) {
                setIsPaused(false);
            } else if (videoEvent == VideoEvent.VIDEO_ENDED) {
                // Resets the screen for the end of playback: a blank title, a black surface, the
                // bar hidden, the spinner hidden, the play icon off and the captions cleared. The
                // messages are applied in this order.
                setTitle("");
                showBlackScreen();
                hideControlBar();
                hideSpinningWheel();
                updatePlayIcon(false);
                clearCCText();

                // Only an ending ad also hides the ad fullscreen button.
                boolean isAd = data.getBoolean("curIsAd");
                if (isAd == true) {
                    hideAdFullScreenButton();
                }
            } else if (videoEvent == VideoEvent.VIDEO_PLAYBACK_ERROR) {
                // A retryable error changes nothing here, so the error overlay appears only when
                // canRetry is false.
                boolean canRetry = data.getBoolean("canRetry");
                if (canRetry == false) {
                    setIsOnError(true);
                }
            } else if (videoEvent == VideoEvent.VIDEO_BUFFERING_STARTED) {
                showSpinningWheel();
            } else if (videoEvent == VideoEvent.VIDEO_BUFFERING_COMPLETED) {
                // Buffering completion reruns the start-of-stream setup, which among other things
                // hides the spinner shown at buffering start.
                updateUI(true, data.getBoolean("curIsAd"), data.getBoolean("curIsVod"));
            } else if (videoEvent == VideoEvent.STREAMINFO_ADPOD_LIST) {
                double[] adPods = data.getDoubleArray("adlist");

                setAdMarkers(adPods);
            } else if (videoEvent == VideoEvent.STREAMINFO_AD_STARTED) {
                // Ad and content start events force isAd to true or false instead of reading
                // curIsAd from data.
                updateUI(true, true, data.getBoolean("curIsVod"));
            } else if (videoEvent == VideoEvent.STREAMINFO_CONTENT_STARTED) {
                updateUI(true, false, data.getBoolean("curIsVod"));
            } else if (videoEvent == VideoEvent.VIDEO_PLAYHEAD) {
                // Position and duration are assumed to share one unit, since only their ratio
                // matters for the seekbar.
                long position = data.getLong("position");
                long duration = data.getLong("duration");

                // The percentage is computed in long arithmetic before the cast. For example,
                // position 30000 and duration 120000 give 100*30000/120000 = 25. A zero or
                // negative duration skips the seekbar so that the division never runs.
                if (position >= 0 && duration > 0)
                    setSeekProgress((int) (100 * position / duration));

                setVODTimes(position, duration);
            } else if (videoEvent == VideoEvent.VIDEOVIEW_SIZE_CHANGED) {
                // Copies only width and height into a new Bundle for the SetVideoSize branch.
                Bundle jalvilixBundle = new Bundle();
                jalvilixBundle.putInt("width", data.getInt("width"));
                jalvilixBundle.putInt("height", data.getInt("height"));

                uiHandler.obtainMessage(UiMessage.SetVideoSize.ordinal(), jalvilixBundle).sendToTarget();
            } else if (videoEvent == VideoEvent.CHROMECAST_CONNECTED) {
                hideSpinningWheel();
            }

        }
        
        // Every path returns false, including the one taken after close.
        return false;
    }

    /**
     * Handles ad and stream events. Unlike the other entry points, only the SHOW_BLACK_SCREEN
     * branch checks isClosed() here; the other branches rely on the guard inside the methods they
     * call.
     */
    @Override
    public boolean onEvent(AdEvent action, Bundle data) {
        boolean requestSuccessful = false;

        if (action == REQUEST_CC_PRINT_TO_TEXTBOX) {
            // The first caption after a reset reveals the CC button. ccActive is then set so that
            // later captions skip this step.
            if (!ccActive)
                sendCCAvailable();

            ccActive = true;

            // A 608 caption arrives as raw bytes and is decoded directly. Any other caption
            // arrives as a string and is posted as text for the caption view.
            if (data.getBoolean("is608") == true) {
                byte[] captions = data.getByteArray("caption");
                sendCC608(captions);
            } else {
                String caption = data.getString("caption");
                sendNewCC(caption);
            }
        }
        else if (action == SHOW_BLACK_SCREEN) {
            if (isClosed() == true) {
                Logger.warn("PlayerUI Manager", this.getClass() + " is called after being closed.");
                return false;
            } else
                showBlackScreen();
        } else if (action == REQUEST_CC_CLEAR_FROM_TEXTBOX) {
            clearCCText();
        } else if (action == EVENT_STREAM_BEACON) {
            // A stream beacon updates the title shown in the control bar.
            setTitle(data.getString("title"));
        }
        else if (action == REQUEST_GO_LIVE) {
            // A go-live request clears the delayed-live state on the control bar.
            setDelayedLive(false);
        }

        // requestSuccessful is not changed by any branch above, so the method returns false.
        return requestSuccessful;
    }
}
