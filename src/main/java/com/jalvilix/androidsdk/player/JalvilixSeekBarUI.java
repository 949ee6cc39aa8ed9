package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * A seek bar made of plain views: progress is shown by scaling a part horizontally. All positions
 * use a 0 to 100 scale.
 */
public class JalvilixSeekBarUI extends RelativeLayout implements SeekBarView{

    // IDs for seekbar parts
    private enum SeekBarPart {
        PROGRESS,
        SECONDARY_PROGRESS, 
        THUMB,
        MARKER_HOLDER;
        
        public static int count() {return values().length;}
    };

    // We cache them becasue we refer to them a lot.
    private View[] parts = new View[SeekBarPart.count()];

    // Amount of progress of the progress part, in [0, 100] scale
    private float progress = 0;    
    
    /**
     * While true, calls from outside through setProgress are dropped so playback updates do not
     * fight the user's finger.
     */
    private boolean dragging = false;
    
    // Ad marker is a view placed on top of seekbar to indicate where ad is. This is the in-UI position storage,
    // not the ad timeline. See method setAdMarkers() for parameter detail
    private double[] adMarkers;
    
    // Value of ad marker view position parameter.
    private LayoutParams markerParams = null;

    // We use weak reference to prevent memory leaks, but we still have to check against NULL
    // before we use the reference.
    private WeakReference<Context> contextRef;        

    private SeekBarView.SeekBarUIListener listener;
    
    @Override
    public void setJalvilixSeekBarUIListener(SeekBarView.SeekBarUIListener listener) {
        this.listener = listener;
    }    

    public JalvilixSeekBarUI(Context context) {
        super(context);
        init(context);
    }

    public JalvilixSeekBarUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JalvilixSeekBarUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        contextRef = new WeakReference<Context>(context);

        RelativeLayout panel = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.seekbar, null);

        parts[SeekBarPart.PROGRESS.ordinal()] = panel.findViewById(AppResources.AdViewIds.progress);
        parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()] = panel.findViewById(AppResources.AdViewIds.secondaryProgress);
        parts[SeekBarPart.THUMB.ordinal()] = panel.findViewById(AppResources.AdViewIds.thumb);
        parts[SeekBarPart.MARKER_HOLDER.ordinal()] = panel.findViewById(AppResources.AdViewIds.markerHolder);
        
        // A pivot at the left and top edges makes setScaleX grow the bar from its left edge rather
        // than from its centre.
        parts[SeekBarPart.PROGRESS.ordinal()].setPivotX(0);
        parts[SeekBarPart.PROGRESS.ordinal()].setPivotY(0);
        parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()].setPivotX(0);
        parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()].setPivotY(0);
        
        // onTouch always returns true, so this view consumes every touch on the panel.
        panel.setOnTouchListener(this);

        addView(panel);
    }

    /**
     * Specifies progress as percentage of whole seek bar
     * 
     * @param progress In [0, 100] scale
     */
    @Override
    public void setProgress(float progress) {
        setProgressInternal(progress, false); 
    }
    
    /**
     * update is true only for touch-driven changes. Those bypass the dragging guard and report
     * onSeekProgress to the listener.
     */
    private void setProgressInternal(float progress, boolean update) {
        // Ignore this call when we are in dragging without "update" permission.
        if (dragging && !update) return;
        
        if (setProgressValue(progress)) {
            updateScale(SeekBarPart.PROGRESS, this.progress, update);
        }
    }
    
    // Update progress value, make sure the value falls into reasonable range
    private boolean setProgressValue(float value) {
        // Clamps to [0, 100], so -5 becomes 0 and 130 becomes 100. Returns false when the clamped
        // value equals the current one, which skips the redraw and the listener call.
        float newProgress = value;
        if (value < 0) newProgress = 0; 
        if (value > 100) newProgress = 100;
        
        if (newProgress != progress) {
            progress = newProgress;
            return true;
        }
        
        return false;
    }
    
    // Updating the scale and adjusting related parts' masks. This method is called only where there is progress change
    private synchronized void updateScale(SeekBarPart part, float progress, boolean update) {
        View view = parts[part.ordinal()];
        if (view == null) return;

        // getWidth is the unscaled layout width. For example, progress 40 on a 500 px bar gives
        // scale 0.4 and places the thumb at x = 200.
        float newScale = progress/100;
        view.setScaleX(newScale);

        if (part == SeekBarPart.PROGRESS) {
            positionPart(view.getWidth(), SeekBarPart.THUMB, newScale);
        }
        
        if (update) {
            onSeekProgress(this.progress);
        }
    }

    private void positionPart(int width, SeekBarPart part, float scale) {
        View partView = parts[part.ordinal()];
        if (partView == null) return;

        partView.setX(width * scale);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {        
        int action = event.getAction(); 
        
        if (action == MotionEvent.ACTION_DOWN) {
            // dragging is set before onSeekStarted, so any setProgress the listener makes during
            // the callback is already ignored.
            dragging = true;
            onSeekStarted();
            seekToTouch(event);
        
        } else if (action == MotionEvent.ACTION_MOVE) {
            seekToTouch(event);
            
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Reported while dragging is still true, so a setProgress call made synchronously from
            // onSeekFinished is dropped.
            onSeekFinished(this.progress);
            dragging = false;
        } 
       
        return true;
    }
    
    private void seekToTouch(MotionEvent event) {
        int width = parts[SeekBarPart.PROGRESS.ordinal()].getWidth();
        float x = event.getX();
        
        // x is relative to the panel. A touch at x = 150 on a 600 px bar gives 25; touches past
        // either end clamp.
        float percentage = x/width*100;
        if (setProgressValue(percentage)) {
            updateScale(SeekBarPart.PROGRESS, this.progress, true);
        }
    }    

    public void onSeekStarted() {
        if (listener != null) {
            listener.onSeekStarted();
        }
    }

    public void onSeekFinished(float progress) {
        if (listener != null) {
            listener.onSeekFinished(progress);
        }
    }

    public void onSeekProgress(float progress) {
        if (listener != null) {
            listener.onSeekProgress(progress);
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void setProgressDrawable(Drawable drawable) {
    	// setBackground is used only above JELLY_BEAN; older levels use the deprecated setter.
    	if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN){
    		parts[SeekBarPart.PROGRESS.ordinal()].setBackgroundDrawable(drawable);
    	}else{
    		parts[SeekBarPart.PROGRESS.ordinal()].setBackground(drawable);    		
    	}
    }
    
    @SuppressWarnings("deprecation")
    public void setSecondaryProgressDrawable(Drawable drawable) {
    	if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN){
    		parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()].setBackgroundDrawable(drawable);
    	}else{
    		parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()].setBackground(drawable);
    	}
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setThumbDrawable(Drawable drawable) {
    	if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN){
    		parts[SeekBarPart.THUMB.ordinal()].setBackgroundDrawable(drawable);
    	}else{
    		parts[SeekBarPart.THUMB.ordinal()].setBackground(drawable);
    	}
	}

	/**
     * @param markerSeconds Marker positions, in [0, 100] scale of the seek bar width
     */
    @Override
    public void setAdMarkers(final double[] markerSeconds) {
    	
        Context context = contextRef.get();
        if (context == null) {
        	Logger.warn("JalvilixSeekBarUI", "Context is released. setAdMarkers() fails. ");
        	return;
        }
        
        if (markerSeconds == null) return;
        
        // The caller's array is kept by reference and re-read on each size change.
        adMarkers = markerSeconds;

        RelativeLayout holder = (RelativeLayout)parts[SeekBarPart.MARKER_HOLDER.ordinal()]; 
        holder.removeAllViews();

        // Pixels per percent of the secondary progress width. A 400 px bar puts a marker at value
        // 25 at x = 100.
        float scale = (float)(parts[SeekBarPart.SECONDARY_PROGRESS.ordinal()].getWidth()/100.0);
        
        // Created once and shared by every marker view.
        if (markerParams == null) {
            markerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            markerParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }

        for (double second : markerSeconds) {
            ImageView marker = new ImageView(context);
            marker.setLayoutParams(markerParams);            
            marker.setImageResource(AppResources.DrawableIds.ad_marker);
            
            marker.setX((float)(scale*second));
            
            holder.addView(marker);
        }
    }
    
    // When we obtain real size of the SeekBar UI, we need to organize and re-align views
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
        Context context = contextRef.get();
        if (context == null) {
        	Logger.warn("JalvilixSeekBarUI", "Context is released. onSizeChanged() fails. ");
        	return;
        }
        
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
		    
			@Override
			public void run() {
                // Adjust seekbar position
                updateScale(SeekBarPart.PROGRESS, progress, false);

                // Re-align ad markers with the seek bar
                setAdMarkers(adMarkers);				
			}
		}, 50);
    }
}
