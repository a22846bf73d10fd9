// Stand-in for ExoPlayer 2's TrackSelector: an empty base type; the stand-in player selects nothing.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
