package com.dalvolia.client.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that takes every touch away from its children while adPlaying is set.
 */
public class FWRelativeLayout extends RelativeLayout {

    /**
     * used to track whether or not an ad is playing.  If true, touch events
     * are intercepted and not passed on to the children.
     */
    private boolean adPlaying;

    /**
     * if the user touches down while the ad is playing, this is notified that there was a touch
     */
    private AdTouchListener clickCallback;

    public FWRelativeLayout(Context context) {
        super(context);
    }

    public FWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FWRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adPlaying) {
            // The callback fires only on ACTION_DOWN, so one gesture gives one onAdTouch call even
            // though the moves and the release are also intercepted.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (clickCallback != null) {
                    clickCallback.onAdTouch();
                }
            }
            // Returning true sends the rest of the gesture to this layout; children never see it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Used to block touches to the children while the ad is playing
     *
     * @param isAdPlaying set to true while the ad is playing
     */
    public void setIsAdPlaying(boolean isAdPlaying) {
        this.adPlaying = isAdPlaying;
    }

    public boolean getIsAdPlaying() {
        return adPlaying;
    }

    /**
     * Passing null removes the callback, but touches are still blocked while the ad plays.
     */
    public void setOnClickCallback(AdTouchListener callback) {
        this.clickCallback = callback;
    }


    public interface AdTouchListener {
        void onAdTouch();
    }
}
