// Stand-in for the AdMob SDK's VideoOptions: carries nothing, since no video ad is ever shown.
package com.google.android.gms.ads;

public class VideoOptions {

    VideoOptions() {
    }

    public static class Builder {

        // startMuted; ignored.
        public Builder a(boolean startMuted) {
            return this;
        }

        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
