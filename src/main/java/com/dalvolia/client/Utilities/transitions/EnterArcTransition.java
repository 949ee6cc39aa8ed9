package com.dalvolia.client.Utilities.transitions;

import android.transition.ChangeBounds;

/** The shared-element transition into a dialog activity: its bounds change along the set path. */
public class EnterArcTransition extends ChangeBounds {
}
