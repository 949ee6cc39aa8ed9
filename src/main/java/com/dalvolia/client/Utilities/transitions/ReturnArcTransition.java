package com.dalvolia.client.Utilities.transitions;

import android.transition.ChangeBounds;

/** The shared-element transition back from a dialog activity: its bounds change along the set path. */
public class ReturnArcTransition extends ChangeBounds {
}
