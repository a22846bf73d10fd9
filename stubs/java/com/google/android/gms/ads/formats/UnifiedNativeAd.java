// Stand-in for the AdMob SDK's UnifiedNativeAd: the type only; the stand-in loaders never create one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {

    // destroy
    public abstract void a();

    // advertiser
    public abstract String b();

    // body
    public abstract String c();

    // call to action
    public abstract String d();

    // headline
    public abstract String e();

    // icon
    public abstract Image f();

    // price
    public abstract String i();

    // star rating
    public abstract Double j();

    // store
    public abstract String k();

    public abstract VideoController l();

    public abstract static class Image {

        public abstract Drawable a();
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void a(UnifiedNativeAd ad);
    }
}
