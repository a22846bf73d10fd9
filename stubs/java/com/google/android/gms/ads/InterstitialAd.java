// Stand-in for the AdMob SDK's InterstitialAd: never fills; every load reports a failure on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    // Unused.
    public void setAdUnitId(String adUnitId) {
    }

    // Reports failure to the listener set at the time the callback runs.
    public void loadAd(AdRequest request) {
        NoFill.report(() -> listener);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    // Nothing is ever loaded.
    public boolean isLoaded() {
        return false;
    }

    // Nothing to show.
    public void show() {
    }
}
