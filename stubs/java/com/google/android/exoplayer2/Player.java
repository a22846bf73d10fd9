// Stand-in for ExoPlayer 2's Player interface: playback state constants, the controls the app
// uses, and the EventListener whose callbacks all default to no-ops.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    // setPlayWhenReady
    void c(boolean playWhenReady);

    // setRepeatMode
    void a(int repeatMode);

    // seekTo
    void a(int windowIndex, long positionMs);

    // addListener
    void a(EventListener listener);

    // stop
    void c();

    // release
    void d();

    interface EventListener {
        // onTimelineChanged
        default void a(Timeline timeline, Object manifest, int reason) {
        }

        // onTracksChanged
        default void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        // onLoadingChanged
        default void a(boolean isLoading) {
        }

        // onPlayerStateChanged
        default void a(boolean playWhenReady, int playbackState) {
        }

        // onRepeatModeChanged
        default void b(int repeatMode) {
        }

        // onShuffleModeEnabledChanged
        default void b(boolean shuffleModeEnabled) {
        }

        // onPlayerError
        default void a(ExoPlaybackException error) {
        }

        // onSeekProcessed
        default void a() {
        }

        // onPositionDiscontinuity
        default void a(int reason) {
        }

        // onPlaybackParametersChanged
        default void a(PlaybackParameters playbackParameters) {
        }
    }
}
