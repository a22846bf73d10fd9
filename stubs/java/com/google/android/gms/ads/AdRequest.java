// Stand-in for the AdMob SDK's AdRequest: carries nothing, since no request ever reaches a server.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        // Adds a test device id; ignored here.
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
