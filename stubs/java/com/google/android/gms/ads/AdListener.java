// Stand-in for the AdMob SDK's AdListener: callbacks are no-ops unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    // Ad closed.
    public void a() {
    }

    // Ad loaded.
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    // Ad failed to load; forwards to onAdFailedToLoad.
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }
}
