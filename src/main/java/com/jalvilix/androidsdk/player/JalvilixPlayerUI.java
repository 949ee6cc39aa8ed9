package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.ControlListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

/**
 * Hosts the inflated player layout and exposes three controller objects that forward calls to its
 * video, control-bar and caption child views.
 */
public class JalvilixPlayerUI extends RelativeLayout {

    /**
     * Defines the playback state icon on the video UI
     */
    public enum PlayerState {

        PLAY,    // The player is playing. Provides a Play icon.
        PAUSE,    // The player is paused. Provides a Pause icon.
        ERROR    // The player is stopped due to error. Provides an Error icon.
    }

    /**
     * These are the icons available to replace those built into the player UI.
     */
    public enum ControlIcon {
        BITRATE,
        BITRATE_ON,
        CC_OFF,
        CC_ON,
        FULLSCREEN_OFF,
        FULLSCREEN_ON,
        PAUSE,
        PLAY,
        SEEKBAR_PROGRESS,
        SEEKBAR_THUMB
    }

    /**
     * These are the objects that can appear on the control bar. You can hide individual items by calling
     * {@code setControlState(controlBarItem, View.GONE)} on the control bar controller.
     */
    public enum ControlBarItem {

        CC,                // The closed captions button
        CHANNEL_TITLE,    // The channel name
        FULLSCREEN,        // The full screen button
        GO_LIVE,        // The Go Live button
        PLAY,            // The play/pause button
        SEEKBAR,        // The seek bar
        TOTAL_TIME,        // The total duration of the video
        MEDIA_ROUTE        // The media route button
    }

    public enum ControlBarPosition {
        BOTTOM,
        TOP
    }

    /**
     * The controllers are inner classes so they can reach the child view fields. Those fields are
     * only set once initViews has run in the constructor.
     */
    public CCController ccController = new CCController();

    public ControlBarController controlBarController = new ControlBarController();

    public VideoController videoController = new VideoController();


    public class VideoController {

        public void setAdFullScreenEnabled(boolean is_enabled) {
            videoView.setAdFullScreenButtonEnabled(is_enabled);
        }

        public void setAdFullScreenVisibility(int visibility) {
            videoView.setAdFullScreenButtonVisibility(visibility);
        }

        /**
         * Subscribe and replace the player state icon
         *
         * @param state Player state to which the icon belongs
         * @param icon  New icon drawable
         */
        public void setStateIcon(PlayerState state, Drawable icon) {
            videoView.setOverlayButtonIcon(state, icon);
        }

        public void setProgressIcon(Drawable icon) {
            videoView.setProgressBarIcon(icon);
        }

        /**
         * For VPAID only. Call VPAID method from the client.
         *
         * @param val0   Name of VPAID method
         * @param val1   Argument to the method - Comma separated if multiple arguments
         * @param extras Optional set of key-value pair
         */
        public void callVpaidMethod(String val0, String val1, Bundle extras) {
            videoView.showMessageDialog(val0, val1, extras);
        }

        public JalvilixSurfaceView getSurfaceView() {
            return videoView.getSurfaceView();
        }

        /**
         * This getter is protected, so it is reachable only from this package and subclasses,
         * unlike getSurfaceView.
         */
        protected VrVideoView getVrView() {
            return videoView.getVrView();
        }

        public void setVisibility(int visibility) {
            controlBarView.setVisibility(visibility);
        }

        public void setAutoHide(boolean autoHide) {
            controlBarView.setAutoHide(autoHide);
        }

        public void setState(PlayerState state, Drawable icon) {
            if (icon != null) videoView.setOverlayButtonIcon(state, icon);
            controlBarView.setPlaying(state == PlayerState.PLAY);
        }
    };



    public class ControlBarController {

        /**
         * Sets visibility of the individual item in the bottom control bar.
         *
         * @param item       Any of the items in enum {@link ControlBarItem}.
         * @param visibility View visibility. Can be
         *                   {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}
         */
        public void setControlState(ControlBarItem item, int visibility) {
            // Items are identified by the ControlBarItem enum. Visibility takes one of the View
            // constants listed above.
            controlBarView.setButtonVisibility(item, visibility);
        }
    }


    public class CCController {

        public void setClosedCaptionBackgroundColor(String color) {
            ccView.setClosedCaptionBackgroundColor(color);
        }

        public void setClosedCaptionBackgroundOpacity(int opacity) {
            ccView.setClosedCaptionBackgroundOpacity(opacity);
        }

        public void setClosedCaptionHighlightColor(String color) {
            ccView.setClosedCaptionHighlightColor(color);
        }

        public void setClosedCaptionHighlightOpacity(int opacity) {
            ccView.setClosedCaptionHighlightOpacity(opacity);
        }

        public void setClosedCaptionTextColor(String color) {
            ccView.setClosedCaptionTextColor(color);
        }

        public void setClosedCaptionTextOpacity(int opacity) {
            ccView.setClosedCaptionTextOpacity(opacity);
        }

        public void setClosedCaptionTextSize(int size) {
            ccView.setClosedCaptionTextSize(size);
        }

        public void setClosedCaptionTypeFace(Typeface type) {
            ccView.setClosedCaptionTypeFace(type);
        }

        public void setClosedCaptionVisibility(int visibility) {
            ccView.setClosedCaptionVisibitility(visibility);
        }
    }


    /**
     * JalvilixPlayerUI should be invoked through it's public constructor:
     * <br>{@link JalvilixPlayerUI(Context)}
     * <br>{@link JalvilixPlayerUI(Context, AttributeSet)}
     * <br>{@link JalvilixPlayerUI(Context, AttributeSet, int)}
     */

    protected JalvilixVideoUI videoView;
    protected JalvilixControlBarUI controlBarView;
    protected JalvilixCCUI ccView;
    protected JalvilixVpaidView vpaidView;


    /**
     * Initializes an JalvilixPlayerUI object.
     *
     * @param context
     */
    public JalvilixPlayerUI(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Initializes an JalvilixPlayerUI object.
     *
     * @param context Where the view is being created.
     * @param attrs
     */
    public JalvilixPlayerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Initializes an JalvilixPlayerUI object.
     *
     * @param context  Where the view is being created.
     * @param attrs
     * @param defStyle
     */
    public JalvilixPlayerUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    /**
     * The same listener is shared by the video, caption and control-bar views. vpaidView is not
     * given it.
     */
    protected void setListener(ControlListener controlListener) {

        videoView.setListener(controlListener);
        ccView.setListener(controlListener);
        controlBarView.setListener(controlListener);
    }

    private void initViews(Context context) {

        // Inflating with a null parent drops the layout attributes on the root of player_ui.
        // addView below gives it this RelativeLayout's default params instead.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.player_ui, null);

        // Children are looked up on the inflated tree, not on this view, because the tree is not
        // attached until addView runs.
        videoView = (JalvilixVideoUI)view.findViewById(AppResources.AdViewIds.jalvilixVideo);
        // Limits the video view to 30 debug messages.
        videoView.setMaxNumDebugMessages(30);

        controlBarView = (JalvilixControlBarUI)view.findViewById(AppResources.AdViewIds.jalvilixControlBar);
        ccView =(JalvilixCCUI) view.findViewById(AppResources.AdViewIds.jalvilixCC);
        vpaidView = (JalvilixVpaidView)view.findViewById(AppResources.AdViewIds.adVpaidView);

        // Added only after every child reference has been resolved from the detached tree.
        addView(view);
    }

}
