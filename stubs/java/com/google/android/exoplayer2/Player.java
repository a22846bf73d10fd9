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

    /**
     * Only the repeat-all mode is defined here; the library's Player also defines REPEAT_MODE_OFF
     * as 0 and REPEAT_MODE_ONE as 1.
     */
    int REPEAT_MODE_ALL = 2;

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    void seekTo(int windowIndex, long positionMs);

    void addListener(EventListener listener);

    void stop();

    void release();

    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onSeekProcessed() {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }
}
