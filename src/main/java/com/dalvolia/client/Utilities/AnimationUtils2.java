package com.dalvolia.client.Utilities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Show and hide animations for views and floating action buttons: a short fade, or a scale from
 * and to the view's centre. The view's visibility is set when the animation starts (show) or ends
 * (hide).
 */
public class AnimationUtils2 {

    public static final long DURATION_MS = 200;

    /** Fades the view in or out. */
    public static void setVisibilityAnimated(View view, boolean visible) {
        animate(view, visible, new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f), null);
    }

    /** Scales the view in or out; the listener hears the animation's start and end. */
    public static void animateVisibility(View view, boolean visible, Animation.AnimationListener listener) {
        animate(view, visible, scale(visible), listener);
    }

    public static void animateFab(View fab, boolean show) {
        animateVisibility(fab, show, null);
    }

    public static void animateIn(View view) {
        animateVisibility(view, true, null);
    }

    public static void showFab(View fab) {
        animateVisibility(fab, true, null);
    }

    public static void showView(View view) {
        setVisibilityAnimated(view, true);
    }

    public static void hideWithAnimation(View view) {
        animateVisibility(view, false, null);
    }

    private static Animation scale(boolean in) {
        float from = in ? 0f : 1f, to = in ? 1f : 0f;
        return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    private static void animate(final View view, final boolean visible, Animation animation, final Animation.AnimationListener listener) {
        if (view == null) return;
        // nothing to animate when the view already shows (or hides) as asked
        if (visible == (view.getVisibility() == View.VISIBLE) && view.getAnimation() == null) return;
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (visible) view.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAnimationStart(a);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!visible) view.setVisibility(View.GONE);
                view.setAnimation(null);
                if (listener != null) listener.onAnimationEnd(a);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) listener.onAnimationRepeat(a);
            }
        });
        view.startAnimation(animation);
    }
}
