/*
 * Turns touch events on a view into swipe callbacks. onTouch passes each event to a
 * GestureDetector whose listener classifies flings by direction and calls the abstract onSwipe.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detects up, down, left and right swipes across a view.
 */
abstract class SwipeGestureDetector implements View.OnTouchListener {
	private final GestureDetector gestureDetector;

	public SwipeGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new SwipeGestureListener());
	}

	public boolean onTouch(final View view, final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public abstract void onSwipe(JalvilixVideoUI.SwipeDirection direction);

	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			try {
				// The axis with the larger movement decides the direction, which then needs more
				// than 120 units of travel and a speed over 200 along that axis. Going from y 500
				// to y 300 at velocityY -900 gives 200 > 120 and 900 > 200, so SWIPE_UP.
				if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
					if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
						SwipeGestureDetector.this.onSwipe(JalvilixVideoUI.SwipeDirection.SWIPE_UP);
					} else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
						SwipeGestureDetector.this.onSwipe(JalvilixVideoUI.SwipeDirection.SWIPE_DOWN);
					}
				} else {
					if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						SwipeGestureDetector.this.onSwipe(JalvilixVideoUI.SwipeDirection.SWIPE_LEFT);
					} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						SwipeGestureDetector.this.onSwipe(JalvilixVideoUI.SwipeDirection.SWIPE_RIGHT);
					}
				}
			} catch (Exception e) {
				// Exceptions are printed and swallowed, and the method returns false in every
				// case.
				e.printStackTrace();
			}
			return false;
		}

	}
}
