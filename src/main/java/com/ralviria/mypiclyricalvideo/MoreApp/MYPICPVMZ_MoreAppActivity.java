/*
 * Builds the more-apps list from three parallel string arrays in resources and shows it in a
 * vertical list backed by AppStoreAdapter. A tap on start opens the start screen and closes this
 * one. The public static fields are plain mutable values; any screen can read or overwrite them
 * for the rest of the process. The base URL is read once, when the class loads, so setting the
 * system property afterwards has no effect.
 */
package com.ralviria.mypiclyricalvideo.MoreApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_StartActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import app.appstore.AppItem;
import app.appstore.AppStoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists other apps from the lists that ship with the app, then goes on to the start screen. Also
 * holds the ad unit ids and the video API's base URL that the other screens read.
 */
public class MYPICPVMZ_MoreAppActivity extends AppCompatActivity {

    /** The video API; the system property api.base.url points it elsewhere, e.g. a local server. */
    public static String baseUrl = System.getProperty("api.base.url", "http://localhost:8080/");

    /**
     * Several of these names hold the same value. Each is a separate variable, so changing one
     * unit id means changing every field that carries it.
     */
    public static String adAppId = "YOUR_ADMOB_APP_ID";
    public static String interstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String backupInterstitialId = "YOUR_ADMOB_BACKUP_INTERSTITIAL_ID";
    public static String interstitialAdId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String secondInterstitialAdId = "YOUR_ADMOB_BACKUP_INTERSTITIAL_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String admobInterstitialBackupId = "YOUR_ADMOB_BACKUP_INTERSTITIAL_ID";
    public static String admobSecondInterstitialId = "YOUR_ADMOB_BACKUP_INTERSTITIAL_ID";
    public static String interstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String interstitialAdUnitId2 = "YOUR_ADMOB_BACKUP_INTERSTITIAL_ID";
    public static String bannerAdUnitId = "YOUR_ADMOB_BANNER_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String nativeAdId = "YOUR_ADMOB_NATIVE_ID";
    public static String admobNativeId = "YOUR_ADMOB_NATIVE_ID";
    public static String nativeAdUnitId = "YOUR_ADMOB_NATIVE_ID";
    public static String facebookInterstitialId = "YOUR_FB_INTERSTITIAL_ID";
    public static String fbInterstitialAdId = "YOUR_FB_INTERSTITIAL_ID";
    public static String fbInterstitialId = "YOUR_FB_INTERSTITIAL_ID";
    public static String fbInterstitialPlacementId = "YOUR_FB_INTERSTITIAL_ID";
    public static String fbBannerPlacementId = "YOUR_FB_BANNER_ID";
    public static String fbBannerId = "YOUR_FB_BANNER_ID";
    public static String fbNativeId = "YOUR_FB_NATIVE_ID";
    public static String fbNativePlacementId = "YOUR_FB_NATIVE_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        // The three arrays are matched by index: entry i of each describes the same app.
        String[] titles = getResources().getStringArray(R.array.more_app_titles);
        String[] links = getResources().getStringArray(R.array.more_app_links);
        String[] logos = getResources().getStringArray(R.array.more_app_logos);
        List<AppItem> apps = new ArrayList<>();
        // The loop runs over the titles only. If links or logos is shorter, the first missing
        // index throws ArrayIndexOutOfBoundsException and the screen fails to open. If links or
        // logos is longer, its extra entries are ignored.
        for (int i = 0; i < titles.length; i++) {
            AppItem app = new AppItem();
            app.setTitle(titles[i]);
            app.setLink(links[i]);
            app.setImageUrl(logos[i]);
            apps.add(app);
        }
        RecyclerView appList = findViewById(R.id.rv_more_apps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once in onCreate and is not updated afterwards.
        appList.setAdapter(new AppStoreAdapter(this, apps));
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MYPICPVMZ_MoreAppActivity.this, MYPICPVMZ_StartActivity.class));
                // Removes this screen from the back stack, so Back on the start screen does not
                // return here.
                finish();
            }
        });
    }
}
