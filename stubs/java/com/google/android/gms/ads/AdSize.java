// Stand-in for the AdMob SDK's AdSize: only the banner size constant the app uses.
package com.google.android.gms.ads;

public class AdSize {

    // Standard banner.
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
