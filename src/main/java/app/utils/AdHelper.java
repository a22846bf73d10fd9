/*
 * Loads one Facebook native ad into a list row's NativeAdLayout. The load runs asynchronously, so
 * the caller gets nothing back; the row fills in later from the listener. When the ad arrives, the
 * listener builds the row's views from ad_unitmain and copies in the advertiser name and button
 * text. It then registers those views with the SDK.
 */
package app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import java.util.Arrays;

/**
 * Facebook native ad for a list's ad row, used when the AdMob native ad fails; the row stays
 * empty when this one fails too.
 */
public class AdHelper {

    /**
     * Each call creates a separate NativeAd for fbNativeId, so each row holds its own ad. The
     * container is read only inside onAdLoaded, after the load finishes.
     */
    public static void loadFbNativeAd(final Context context, final NativeAdLayout container, int position) {
        final NativeAd nativeAd = new NativeAd(context, MYPICPVMZ_MoreAppActivity.fbNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clears the container first, so a second successful load into the same layout
                // shows one ad instead of two stacked ones.
                container.removeAllViews();
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unitmain, container, false);
                container.addView(adView);
                TextView title = adView.findViewById(R.id.native_ad_title);
                Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
                title.setText(nativeAd.getAdvertiserName());
                callToAction.setText(nativeAd.getAdCallToAction());
                // Makes the SDK treat the media view, the icon, and the title and button in the
                // list as the ad's clickable parts. Without this, taps on those views would do
                // nothing.
                nativeAd.registerViewForInteraction(adView, adView.findViewById(R.id.native_ad_media),
                        adView.findViewById(R.id.native_ad_icon), Arrays.<View>asList(title, callToAction));
            }

            // On failure nothing is inflated, so the container keeps whatever views it already
            // had.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        // Starts the network load. The listener above must already be set, or its callbacks would
        // be missed.
        nativeAd.loadAd();
    }
}
