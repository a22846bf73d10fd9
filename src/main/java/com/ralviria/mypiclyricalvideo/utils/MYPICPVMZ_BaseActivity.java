/*
 * Base activity that creates three interstitial ads in onCreate and puts them in front of
 * navigation to the video screens. startCreateVideo and startSavedVideo record the target in
 * nextAction, pendingEffect and videoPath, then show the first loaded ad in this order: primary
 * AdMob, backup AdMob, Facebook. Each ad's close listener reloads that ad and opens the screen
 * that nextAction names. When no ad is loaded, and always for startVideoPlayer and openMusicList,
 * the screen opens at once if RunningAppCheckTask finds the app in the foreground or if that check
 * throws. The check runs on a worker thread, but get() blocks the caller until it returns.
 */
package com.ralviria.mypiclyricalvideo.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_DownloadedVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_SaveVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoCreatingActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoPlayActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import app.utils.AppShareInfo;
import app.utils.ActivityHelper;
import app.model.EffectInfo;

import java.io.File;
import java.util.List;

public class MYPICPVMZ_BaseActivity extends AppCompatActivity {

    /**
     * Created in initAds during onCreate; the start methods dereference these ad fields, so they
     * can only be called after onCreate.
     */
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public com.google.android.gms.ads.InterstitialAd adMobBackupInterstitial;
    public InterstitialAd fbInterstitial;

    public enum PendingAction {
        CREATE_VIDEO,
        VIDEO_PLAYER,
        SAVED_VIDEO,
        MUSIC_LIST,
        NONE
    }

    public String videoPath;
    /**
     * Created on the thread that builds the activity; onStop clears everything posted to it.
     */
    public Handler handler = new Handler();
    private PendingAction pendingAction = PendingAction.NONE;
    // Screen to open once an interstitial is closed: 1 player, 2 video creation, 3 save screen.
    public int nextAction = 0;
    /**
     * Static, so one value is shared by every instance of this class and its subclasses and stays
     * set after the activity ends.
     */
    public static EffectInfo pendingEffect;

    public void startCreateVideo(EffectInfo effect) {
        pendingAction = PendingAction.CREATE_VIDEO;
        pendingEffect = effect;
        nextAction = 2;
        // Only one ad is shown per call; its close listener later opens the video creation screen
        // because nextAction is 2.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (adMobBackupInterstitial.isLoaded()) {
            adMobBackupInterstitial.show();
        } else if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else {
            try {
                // get() waits for the foreground check; a false result opens nothing, and an
                // exception from the task or the wait opens the screen anyway.
                if (new RunningAppCheckTask().execute(this).get())
                    openVideoCreating();
            } catch (Exception e) {
                openVideoCreating();
            }
        }
    }

    public void startSavedVideo(EffectInfo effect, String path) {
        // videoPath is set before any ad is shown because openSaveVideo reads it when the close
        // listener fires later.
        videoPath = path;
        pendingEffect = effect;
        pendingAction = PendingAction.SAVED_VIDEO;
        nextAction = 3;
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (adMobBackupInterstitial.isLoaded()) {
            adMobBackupInterstitial.show();
        } else if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else {
            try {
                if (new RunningAppCheckTask().execute(this).get())
                    openSaveVideo();
            } catch (Exception e) {
                openSaveVideo();
            }
        }
    }


    @SuppressLint("WrongConstant")
    public void shareFile(String path) {
        File videoFile = new File(path);
        // The authority must match a FileProvider declared for this app, and getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        @SuppressLint("WrongConstant") Uri videoUri = FileProvider.getUriForFile(getApplicationContext(),
                "com.ralviria.mypiclyricalvideo.lyrically", videoFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.setType("video/*");
        // setFlags replaces any flags on the intent with NEW_TASK alone.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share an Video");
        // The text joins subject and text with a single space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppShareInfo.subject + " " + AppShareInfo.text);
        startActivity(Intent.createChooser(shareIntent, "Share File Using!"));
    }

    public void startVideoPlayer(EffectInfo effect, String path) {
        pendingAction = PendingAction.VIDEO_PLAYER;
        pendingEffect = effect;
        videoPath = path;
        // Resetting nextAction to 0 stops an ad that closes later from opening another screen; the
        // player opens with no ad shown.
        nextAction = 0;
        try {
            if (new RunningAppCheckTask().execute(this).get())
                openVideoPlay();
        } catch (Exception e) {
            openVideoPlay();
        }

    }

    public void openVideoCreating() {
        startActivity(new Intent(MYPICPVMZ_BaseActivity.this, MYPICPVMZ_VideoCreatingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        // Each onCreate builds and loads a new set of ad objects for this instance.
        initAds();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void openMusicList() {
        pendingAction = PendingAction.MUSIC_LIST;
        try {
            if (new RunningAppCheckTask().execute(this).get()) {
                // Only a MYPICPVMZ_VideoCreatingActivity subclass opens the audio list; for any
                // other subclass this method has no visible effect.
                if (this instanceof MYPICPVMZ_VideoCreatingActivity)
                    ((MYPICPVMZ_VideoCreatingActivity) this).launchAudioList();
            }
        } catch (Exception e) {
            if (this instanceof MYPICPVMZ_VideoCreatingActivity)
                ((MYPICPVMZ_VideoCreatingActivity) this).launchAudioList();
        }
    }

    public void openSaveVideo() {

        Intent intent = new Intent(MYPICPVMZ_BaseActivity.this, MYPICPVMZ_SaveVideoActivity.class);
        intent.putExtra(AppShareInfo.videoPathKey, videoPath);
        startActivity(intent);
        // This screen finishes once the save screen is started, so Back does not return to it.
        finish();
    }

    public void openVideoPlay() {

        Intent intent = new Intent(MYPICPVMZ_BaseActivity.this, MYPICPVMZ_VideoPlayActivity.class);
        intent.putExtra(AppShareInfo.videoPathKey, videoPath);
        // From the downloaded-videos list the player is started for a result and the list stays
        // open; from any other screen the current activity finishes.
        if (this instanceof MYPICPVMZ_DownloadedVideoActivity) {
            startActivityForResult(intent, MYPICPVMZ_DownloadedVideoActivity.REQUEST_CODE);
        } else {
            startActivity(intent);
            finish();
        }
    }

    public final void initAds() {
        // Both ad SDKs are initialized before the ad objects below are created.
        MobileAds.initialize(this, MYPICPVMZ_MoreAppActivity.adAppId);
        AudienceNetworkAds.initialize(this);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialId);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading at once prepares the next show; isLoaded stays false until that load
                // finishes, so a start call made before then falls through to the backup or
                // Facebook ad.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
                // For example, after startSavedVideo sets nextAction to 3, closing this ad takes
                // the third branch and opens the save screen with the stored videoPath.
                if (nextAction == 1) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoPlay();
                    } catch (Exception e) {
                        openVideoPlay();
                    }
                }
                else if (nextAction == 2) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoCreating();
                    } catch (Exception e) {
                        openVideoCreating();
                    }
                }
                else if (nextAction == 3) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openSaveVideo();
                    } catch (Exception e) {
                        openSaveVideo();
                    }
                }
            }
        });

        adMobBackupInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobBackupInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.backupInterstitialId);
        adMobBackupInterstitial.loadAd(new AdRequest.Builder().build());
        adMobBackupInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The backup ad repeats the primary ad's behaviour: reload on close, then dispatch
                // on nextAction.
                adMobBackupInterstitial.loadAd(new AdRequest.Builder().build());
                if (nextAction == 1) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoPlay();
                    } catch (Exception e) {
                        openVideoPlay();
                    }
                }
                else if (nextAction == 2) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoCreating();
                    } catch (Exception e) {
                        openVideoCreating();
                    }
                }
                else if (nextAction == 3) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openSaveVideo();
                    } catch (Exception e) {
                        openSaveVideo();
                    }
                }
            }
        });

        fbInterstitial = new InterstitialAd(this, MYPICPVMZ_MoreAppActivity.facebookInterstitialId);
        fbInterstitial.loadAd();
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Facebook reports the close as onInterstitialDismissed; the reload and nextAction
                // dispatch are the same as for the AdMob ads.
                fbInterstitial.loadAd();
                if (nextAction == 1) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoPlay();
                    } catch (Exception e) {
                        openVideoPlay();
                    }
                }
                else if (nextAction == 2) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openVideoCreating();
                    } catch (Exception e) {
                        openVideoCreating();
                    }
                }
                else if (nextAction == 3) {
                    try {
                        if (new RunningAppCheckTask().execute(MYPICPVMZ_BaseActivity.this).get())
                            openSaveVideo();
                    } catch (Exception e) {
                        openSaveVideo();
                    }
                }
            }

            // Load errors are ignored, so this ad stays not loaded and the start methods move on
            // to the next option.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    // Reports whether this app's process is currently in the foreground.
    public static class RunningAppCheckTask extends AsyncTask<Context, Void, Boolean> {

        public RunningAppCheckTask() {
        }

        @Override
        public Boolean doInBackground(Context... contexts) {
            // Only the first context is used, and only its application context.
            return isAppInForeground(contexts[0].getApplicationContext());
        }

        public final boolean isAppInForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null, which counts as not in the foreground.
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null)
                return false;

            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // A match needs both foreground importance and a process name equal to the package
                // name, so a foreground process named "pkg:remote" does not count.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

}
