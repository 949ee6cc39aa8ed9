package com.dalvolia.client.Utilities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Show and hide animations for the floating action button and placeholder views. A view is made
 * visible before it scales in and gone after it scales out.
 */
public class AnimationUtils2 {

    private static final int DURATION = 200;

    /**
     * Scales the view in (visible) or out (hidden); the listener hears the animation's start and
     * end.
     */
    public static void animateVisibility(final View view, final boolean visible, final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        float from = visible ? 0f : 1f;
        float to = visible ? 1f : 0f;
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(a);
                }
            }
        });
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }

    public static void animateFab(View fab, boolean visible) {
        animateVisibility(fab, visible, null);
    }

    public static void showFab(View fab) {
        animateVisibility(fab, true, null);
    }

    public static void showView(View view) {
        animateVisibility(view, true, null);
    }

    public static void animateIn(View view) {
        animateVisibility(view, true, null);
    }

    public static void hideWithAnimation(View view) {
        animateVisibility(view, false, null);
    }

    /**
     * Fades the view in or out; it is gone once faded out.
     */
    public static void setVisibilityAnimated(final View view, final boolean visible) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
        animation.setDuration(DURATION);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        view.startAnimation(animation);
    }
}
