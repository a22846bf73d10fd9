// Stand-in for the AdMob SDK's banner AdView: an empty view; every load reports a failure on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    // Reports failure to the listener set at the time the callback runs.
    public void loadAd(AdRequest request) {
        NoFill.report(() -> listener);
    }
}
