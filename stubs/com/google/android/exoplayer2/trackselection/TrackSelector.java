// Stand-in for ExoPlayer 2's TrackSelector (the MediaPlayer-backed stand-in plays the one track there is).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
