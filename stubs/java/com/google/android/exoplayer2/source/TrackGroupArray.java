// Stand-in for ExoPlayer 2's TrackGroupArray: an empty marker type passed to Player.EventListener.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
