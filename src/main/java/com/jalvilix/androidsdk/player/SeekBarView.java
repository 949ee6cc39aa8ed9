package com.jalvilix.androidsdk.player;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A replacement for android.widget.SeekBar capable of showing ad locations
 */
public interface SeekBarView extends View.OnTouchListener {

    /**
     * Interface implemented by player for SeekBarView callbacks
     */
    public interface SeekBarUIListener {
        /**
         * Callbacks for a user seek on the bar: start, progress while dragging, and the position
         * where it finished.
         */
        void onSeekStarted();

        void onSeekProgress(float progress);

        void onSeekFinished(float finalProgress);
    }

    /**
     * Register player callback for seek bar events
     */
    public void setJalvilixSeekBarUIListener(SeekBarUIListener seekBarUIListener);

    /**
     * Set the progress of the SeekBarView in the view
     */
    public void setProgress(float normalized);

    /**
     * Set the drawable of the seek bar
     * @param drawable - the drawable to use to draw the SeekBarView
     */
    public void setProgressDrawable(Drawable drawable);

    /**
     * Set the drawable of the seek bar thumb
     * @param drawable - the drawable to use to draw the SeekBarView thumb
     */
    public void setThumbDrawable(Drawable drawable);

    /**
     *  Mark ad break locations on the seek bar
     */
    public void setAdMarkers(double[] adLocations);



}
