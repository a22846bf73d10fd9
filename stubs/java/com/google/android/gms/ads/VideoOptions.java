// Stand-in for the AdMob SDK's VideoOptions: carries nothing, since no video ad is ever shown.
package com.google.android.gms.ads;

public class VideoOptions {

    VideoOptions() {
    }

    public static class Builder {

        // Ignored.
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
