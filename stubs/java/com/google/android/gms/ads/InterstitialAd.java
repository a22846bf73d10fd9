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

    // Sets the ad unit id; unused.
    public void a(String adUnitId) {
    }

    // Load: reports failure to the listener set at the time the callback runs.
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(NO_FILL);
                }
            }
        });
    }

    public void a(AdListener adListener) {
        listener = adListener;
    }

    // isLoaded: nothing is ever loaded.
    public boolean b() {
        return false;
    }

    // show: nothing to show.
    public void c() {
    }
}
