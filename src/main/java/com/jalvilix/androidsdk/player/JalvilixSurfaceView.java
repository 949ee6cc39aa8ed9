package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.jalvilix.androidsdk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Default surface view used as receiver of video media component output.
 */
public class JalvilixSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final String                TAG             = JalvilixSurfaceView.class.getSimpleName();
	/**
	 * Guards videoWidth and videoHeight, which setVideoSize writes and onMeasure reads.
	 */
	private final Object                lock            = new Object();
	private SurfaceHolder               holder          = null;
	private SurfaceChangeListener       changeListener = null;

	private int                         videoWidth, videoHeight;

    // We use weak reference to prevent any possible memory leak
    private WeakReference<Context>      contextRef;

    /**
     * Initializes an JalvilixSurfaceView object.
     *
     * @param context
     */
	public JalvilixSurfaceView(Context context) {
		super(context);
		init(context);
	}
	
	/**
     * Initializes an JalvilixSurfaceView object.
     *
     * @param context Where the view is being created.  
     * @param attrs
     */
	public JalvilixSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	/**
     * Initializes an JalvilixSurfaceView object.
     *
     * @param context Where the view is being created.  
     * @param attrs
     * @param defStyle
     */
    public JalvilixSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        contextRef = new WeakReference<Context>(context);

        synchronized (lock) {
            videoWidth = videoHeight = 0;
        }
    	getHolder().addCallback(this);
    }
    	    
	protected void setVideoSize(int width, int height) {
        synchronized (lock) {
            videoWidth = width;
            videoHeight = height;
        }
	    invalidate();
	    // requestLayout makes onMeasure run again with the new aspect ratio.
	    requestLayout();
    }

    @Override
    protected void onWindowVisibilityChanged (int visibility) {
        // Runtime exceptions from the superclass are logged and swallowed here rather than
        // propagated.
        try {
            super.onWindowVisibilityChanged(visibility);
        } catch(RuntimeException e) {
            e.printStackTrace();            
            Logger.warn(TAG, "Caught(onWindowVisibilityChanged) "+e.getMessage()+" and do nothing");
        }
    }

    // This method gets called by Android system whenever a size change is detected
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Context ctx = contextRef.get();
        if (ctx == null) {
            // When context is gone, fall back to the default measuring
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        int width, height;
        // Keep the video content in correct aspect ratio, fitting it within the available space.
        synchronized (lock) {
            // An unknown or non-positive video size falls back to the default measuring.
            if (0 >= videoWidth || 0 >= videoHeight) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // The available space, according to the parent. We don't want to exceed it.
            int availWidth = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), metrics.widthPixels);
            int availHeight = Math.min(View.MeasureSpec.getSize(heightMeasureSpec), metrics.heightPixels);

            // Attempt to fit within by height
            int fitWidth = (int)(availHeight*((double)videoWidth/videoHeight));
            int fillHeight = (int)(availWidth*((double)videoHeight/videoWidth));
            if (availWidth > availHeight) {
                if(fitWidth > availWidth) { /* when fit width exceeds availWidth, fit by width */
                    width = availWidth;
                    height = fillHeight;
                } else {/* fit by height otherwise */
                    width = fitWidth;
                    height = availHeight;
                }
            } else {
                if ( fillHeight > availHeight) { /* when fill height exceeds availHeight, fit by height */
                    width = fitWidth;
                    height = availHeight;
                } else {/* fit by width otherwise */
                    width = availWidth;
                    height = fillHeight;
                }
            }

        }
        // Called outside the lock, using values already computed under it.
        setMeasuredDimension(width, height);
    }

	/**
	 * Surface size changes are not forwarded to the listener; only creation and destruction are.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;

	    if ( null != changeListener ) {
	        changeListener.onHolderChanged(this.holder);
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // The listener receives null here, meaning it must stop rendering to the old surface.
        this.holder = null; // When surface is gone, theres no holder to hold.

        if ( null != changeListener ) {
            changeListener.onHolderChanged(this.holder);
        }
	}

    protected void setSurfaceChangeListener(SurfaceChangeListener listener) {
        changeListener = listener;
        if ( null != changeListener ) {
            // Reports the current holder immediately, possibly null, so a listener registered
            // after the surface exists still receives it.
            changeListener.onHolderChanged(this.holder);
        }
    }


    protected interface SurfaceChangeListener {
        public void onHolderChanged(SurfaceHolder holder);
    }

}
