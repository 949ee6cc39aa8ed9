/*
 * A stepped seek bar that wraps an inflated SeekBar on a 0–100 scale, snaps the user's drags to
 * the nearest of stepCount equal steps, and draws a dot at each step boundary. setStepCount works
 * out the step size and dot spacing from the bar's measured width, so it runs again once after the
 * first layout pass. Step changes made by the user reach the registered OnStepChangeListener.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import com.jalvilix.androidsdk.AppResources;

public class JalvilixSteppedSeekBarUI extends RelativeLayout {

	private RelativeLayout.LayoutParams dotParams;
	private Context context;
	
	private SeekBar seekBar;
	private RelativeLayout stepLayout;
	private OnStepChangeListener stepListener;
	
	private float stepWidth;
	private int stepCount;
	private int currentStep = 0;
	private double stepSize;
	private final List<ImageView> stepDots = new ArrayList<ImageView>();
	
	public JalvilixSteppedSeekBarUI(Context context) {
        super(context);
        initLayout(context);
    }
    public JalvilixSteppedSeekBarUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }
    public JalvilixSteppedSeekBarUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }
    
    private void initLayout(Context context) {
    	
    	this.context = context;
    	
    	dotParams = new RelativeLayout.LayoutParams(32,32);        
    	dotParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

    	LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stepLayout = (RelativeLayout)vi.inflate(AppResources.LayoutIds.custom_stepped_seekbar, null);
        
        // The listener removes itself and reruns setStepCount once real widths exist, so a count
        // set before layout still gets its dots.
        stepLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            		stepLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            	} else {
            		stepLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	}
                setStepCount(stepCount);
            }
        });

        seekBar = (SeekBar) stepLayout.findViewById(AppResources.AdViewIds.seekBar);
    	seekBar.setProgress(0);
        seekBar.setSecondaryProgress(100);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                
            	if (fromUser) {
            		// Snaps to the nearest step. Example: with 4 steps stepSize is 25, so progress
            		// 37 gives 1.48, which rounds to step 1, and the bar is then set back to 25.
            		// The listener fires only when the step index changes.
            		int currentStepHere = (int)Math.round((double)progress/stepSize);
            		if(currentStep!=currentStepHere){
            			currentStep = currentStepHere;
            			if (stepListener != null) {
            				stepListener.onStepChanged(JalvilixSteppedSeekBarUI.this, currentStep);
            			}
            		}
                	int newProgress = (int)Math.round((double)currentStep*stepSize);
                	seekBar.setProgress(newProgress);
	            }
            }
        });

        addView(stepLayout);        
    }

    public void setStepCount(int stepCount) {
    	this.stepCount = stepCount;
    	stepSize = (double)100/(double)stepCount;
    	// Left padding is counted for both sides. Example: width 420 and padding 10 with 4 steps
    	// give a stepWidth of 100.
    	stepWidth = (float)((seekBar.getWidth()-(seekBar.getPaddingLeft() * 2))/( (double)stepCount * 1));
    	
    	for (ImageView oldDot : stepDots) {
    		stepLayout.removeView(oldDot);
    	}
    	stepDots.clear();
    	
    	// Before layout the width is 0, so the old dots are removed but no new ones are drawn.
    	if(stepWidth <= 0){
    		return;
    	}
    	// Draws stepCount + 1 dots, one on each end and one at every step between.
    	for (int i=0; i<=stepCount; i++) {
            addStepDot(i);
    	}
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int step) {
    	currentStep = step;
    	// Skips snapping and does not notify the listener. The value is truncated, so step 1 of 3
    	// gives progress 33.
    	seekBar.setProgress((int)((double)currentStep * 1/(double)stepCount * 100));
    }

    public void setOnStepChangeListener(OnStepChangeListener listener) {
        stepListener = listener;
    }

    private void addStepDot(int num) {
    	ImageView dot = new ImageView(context);
    	dot.setLayoutParams(dotParams);
    	dot.setImageResource(AppResources.DrawableIds.circle_blue_light);
    	dot.setX(num * stepWidth + 16f);
    	stepLayout.addView(dot);
    	stepDots.add(dot);
    }

    public interface OnStepChangeListener {
        /**
         * The progress argument is the step index, not the 0–100 bar value.
         */
        public void onStepChanged(JalvilixSteppedSeekBarUI stepBar, int progress);
    }
}
