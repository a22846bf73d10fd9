// Stand-in for ExoPlayer 2's PlaybackParameters: an empty marker type passed to Player.EventListener.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
