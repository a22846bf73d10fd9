// Stand-in for ExoPlayer 2's AdaptiveTrackSelection: only its Factory is used, which keeps the
// bandwidth meter it was given.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static class Factory {
        public final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
