// Stand-in for the AdMob SDK's InterstitialAd: never fills; every load reports a failure on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    // Error code for "no fill".
    private static final int NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    // Unused.
    public void setAdUnitId(String adUnitId) {
    }

    // Reports failure to the listener set at the time the callback runs.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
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
