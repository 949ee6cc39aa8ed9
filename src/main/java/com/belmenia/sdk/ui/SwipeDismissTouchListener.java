/*
 * Lets the user drag a view sideways and dismisses it when the drag passes half the view's width
 * or ends in a fast enough horizontal fling; otherwise the view springs back. onTouch follows one
 * gesture from ACTION_DOWN through MOVE to UP or CANCEL, sharing downX/downY, swiping,
 * translationX and a VelocityTracker between calls. The tracker is created on DOWN only when
 * DismissCallbacks.canDismiss agrees, and later events are ignored while it is null. After the
 * slide-out animation, collapseAndDismiss shrinks the view's height to 1 pixel, calls onDismiss,
 * then restores alpha, translation and height.
 */
package com.belmenia.sdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Custom touch listener to swipe the alert away
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int viewWidth = 1; 
    /**
     * Pixels per second; only flings between this and maxFlingVelocity can dismiss.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    private long animDuration;

    // Fixed properties
    private View view;
    private Object token;
    private DismissCallbacks callbacks;


    /**
     * Raw horizontal drag distance of the current swipe; each incoming event is offset by it so
     * the view's own coordinates line up with where the view sat before it moved. Reset to 0 when
     * a gesture ends.
     */
    private float translationX;
    /**
     * Plus or minus touchSlop, matching the swipe direction; subtracted from the translation so
     * the view starts moving from 0 instead of jumping by the slop distance when swiping begins.
     */
    private int slopOffset;

    // Transient properties
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    /**
     * The callback methods for dismissing the view
     */
    public interface DismissCallbacks {
        /**
         * Check whether or not the view can be dismissed
         */
        boolean canDismiss(Object token);

        /**
         * Callback for when the banner is dismissed
         */
        void onDismiss(View view, Object token);
    }

    /**
     * Constructor of the touch listener
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Scaled by 16, so a fling must be 16 times the platform minimum to count; if the base
        // were 50 px/s, a fling would need 800 px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // One duration shared by the slide-out, spring-back and collapse animations.
        animDuration = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.offsetLocation(translationX, 0);

        // The width is read lazily because the view may not be laid out when the listener is
        // built; values below 2 count as unmeasured, so it is fetched again on each event until
        // layout gives a real width.
        if (viewWidth < 2) {
            viewWidth = this.view.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // A tracker exists only when the callbacks allow dismissal; the MOVE, UP and
                // CANCEL branches all stop while velocityTracker is null, so a refused gesture is
                // never swiped.
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                // Returning false lets the view still receive the down event and handle a click if
                // no swipe follows.
                return false;

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Animates the view back to rest at full opacity, then clears the gesture state so
                // the next DOWN starts fresh.
                this.view.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                // Raw screen coordinates keep deltaX independent of the view's own translation.
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A drag beyond half the width dismisses in the drag's direction; with viewWidth
                // 400, deltaX -250 dismisses to the left. Integer division makes the threshold for
                // width 401 equal to 200.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // A fling dismisses only when it points the same way as the drag, so flinging
                    // back toward the start springs the view back instead.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // Stays true whenever a swipe happened, consuming the UP so the view does not also
                // treat it as a click.
                boolean handled = true;
                if (dismiss) {
                    // dismiss
                    this.view.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The height collapse starts only after the slide-out has
                                    // finished.
                                    collapseAndDismiss();
                                }
                            });
                } else if (swiping) {
                    // cancel
                    this.view.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animDuration)
                            .setListener(null);
                } else {
                    // With no swipe, returning false lets the view process the UP normally.
                    handled = false;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                translationX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                return handled;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A swipe starts once horizontal travel exceeds the touch slop and vertical travel
                // is under half of it; with slop 16, dx 20 and dy 9 qualifies, dy 10 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Keeps parents such as a scrolling list from intercepting the rest of the
                    // gesture.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);

                    // A copy of this event, turned into ACTION_CANCEL with the pointer index bits
                    // kept, is fed to the view so its own press or click handling aborts; the copy
                    // is recycled straight away.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    translationX = deltaX;
                    // Alpha falls linearly to 0 at half the view's width and is clamped to 0..1;
                    // viewWidth 400 and deltaX 100 give alpha 0.5.
                    this.view.setTranslationX(deltaX - slopOffset);
                    this.view.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Method that collapses and dismiss the banner
     */
    private void collapseAndDismiss() {
        // The layout params and starting height are kept so the view can be restored after the
        // callback.
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        // Animates the layout height from its current value down to 1, applying it each frame so
        // the surrounding layout closes the gap.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss runs while the view is still collapsed; alpha, translation and height
                // are reset afterwards, so a view that stays attached comes back at full size.
                callbacks.onDismiss(view, token);
                view.setAlpha(1f);
                view.setTranslationX(0);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
