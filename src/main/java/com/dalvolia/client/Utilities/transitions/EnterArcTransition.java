package com.dalvolia.client.Utilities.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * Shared-element enter transition: the bounds move along the path motion the caller sets
 * (an arc) while the element fades in.
 */
public class EnterArcTransition extends ChangeBounds {

    private final float fromAlpha;
    private final float toAlpha;

    public EnterArcTransition() {
        this(0f, 1f);
    }

    EnterArcTransition(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        if (bounds == null || endValues == null) {
            return bounds;
        }
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(bounds, ObjectAnimator.ofFloat(endValues.view, "alpha", fromAlpha, toAlpha));
        return set;
    }
}
