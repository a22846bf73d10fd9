// Stand-in for the AdMob SDK's NativeAdOptions: carries nothing, since no native ad is ever loaded.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    NativeAdOptions() {
    }

    public static class Builder {

        // Ignored.
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
