package com.dalvolia.client.Utilities.transitions;

/**
 * Shared-element return transition: the bounds move along the path motion the caller sets
 * (an arc) while the element fades out.
 */
public class ReturnArcTransition extends EnterArcTransition {

    public ReturnArcTransition() {
        super(1f, 0f);
    }
}
