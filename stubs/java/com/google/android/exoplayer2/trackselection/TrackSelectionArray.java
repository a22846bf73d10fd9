// Stand-in for ExoPlayer 2's TrackSelectionArray: an empty marker type passed to Player.EventListener.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
