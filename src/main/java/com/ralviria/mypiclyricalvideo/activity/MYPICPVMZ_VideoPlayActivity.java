/*
 * Plays a video with ExoPlayer: either a saved local file passed in the intent, or an effect's
 * preview. For an effect, it also offers a create action that downloads and unpacks the effect's
 * archive before calling startCreateVideo. onCreate wires the buttons, then either builds the
 * player at once or runs LoadVideoTask, which prefers a local output.mp4 over the effect URL
 * before initPlayer runs. The create button shows one of three preloaded interstitials. Closing
 * it, or having none loaded, leads to downloadVideo when storage permissions are granted.
 * downloadVideo shares folderName, effect and the dialog built in setupDownloadDialog, and checks
 * archive entries with entriesStayInside before unzipping. Banner and native ads try AdMob first
 * and fall back to Facebook on failure.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.model.EffectInfo;
import app.utils.AppShareInfo;
import app.utils.FileUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.NativeAdListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;

/**
 * All state lives in public fields shared by the click handlers and by the player, ad and download
 * callbacks, which run on the main thread. The exception is LoadVideoTask.doInBackground, which
 * writes folderName and playbackPath off the main thread before initPlayer reads them. The player
 * exists only after initPlayer, so pausePlayback, downloadVideo, returnToMain and onDestroy test
 * it for null. downloadDialog and downloadManager exist only when an effect is shown.
 */
public class MYPICPVMZ_VideoPlayActivity extends MYPICPVMZ_BaseActivity {
    public PlayerView playerView;

    public SimpleExoPlayer player;
    public CardView deleteCard;
    public CardView shareCard;
    public CardView createButtonCard;
    public RoundedHorizontalProgressBar downloadProgressBar;
    public Handler uiHandler = new Handler();

    public DefaultTrackSelector trackSelector;
    public com.google.android.exoplayer2.source.MediaSource mediaSource;
    /**
     * The position to restart from: window 0 at 0 ms. attachPlayerListeners seeks here before
     * preparing, and STATE_ENDED sets playbackPosition back to 0 and seeks again. Nothing else
     * writes either field.
     */
    public int windowIndex = 0;
    public Handler delayHandler = new Handler();
    /**
     * Set by LoadVideoTask from the effect name and appended to the effects and download
     * directories in downloadVideo. The create button is made visible at STATE_READY, which is
     * reached only after initPlayer runs in onPostExecute, so the name is already set by then.
     */
    public String folderName = "";
    /**
     * Tracks whether the user last asked for play or pause. The toggle reads it to choose
     * pausePlayback or resumePlayback, and onPause clears it so the next tap resumes.
     */
    public boolean playing = true;
    public boolean readyShown = false;
    public ProgressBar loadingBar;
    /**
     * The id returned by downloadManager.add for the current effect archive; the dialog's dismiss
     * listener and cancel button pass it to cancel.
     */
    public int downloadTaskId;
    public DownloadManager downloadManager;
    /**
     * The last percentage drawn on downloadProgressBar, so each progress update passes both the
     * previous and the new value to animateProgress.
     */
    public int lastProgress = 0;
    public Dialog downloadDialog;
    public ExtractorsFactory extractorsFactory;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public long playbackPosition = 0;
    public EffectInfo effect;
    /**
     * Starts as the intent's local path. For an effect it becomes the preview URL and then, if
     * LoadVideoTask finds one, the local output.mp4. Delete, share and initPlayer each read the
     * value current at their call.
     */
    public String playbackPath = "";
    public LinearLayout bannerContainer;
    /**
     * Two AdMob units, tried in this order before the Facebook one. Each is loaded in
     * initCreateInterstitials and reloaded after it closes.
     */
    public com.google.android.gms.ads.InterstitialAd createInterstitial,createBackupInterstitial;
    public InterstitialAd fbCreateInterstitial;
    public NativeAd fbNativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdView;
    public com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd;
    public ImageView playIcon;
    public ImageView pauseIcon;
    public LinearLayout actionLayout;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_video_play);
        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initCreateInterstitials();
        initBannerAds();

        loadingBar = findViewById(R.id.pb_loader);
        pauseIcon = findViewById(R.id.iv_pause);
        deleteCard = findViewById(R.id.cv_delete);
        // The effect comes from a static field on the base activity, not from the intent; null
        // means this screen shows a saved video.
        effect = MYPICPVMZ_BaseActivity.pendingEffect;
        playbackPath = getIntent().getStringExtra(AppShareInfo.videoPathKey);

        // Deletes the shown file if present and returns RESULT_OK with an empty intent, even when
        // no file existed.
        deleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(playbackPath);
                if (file.exists()) {
                    file.delete();
                }
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        createButtonCard = findViewById(R.id.create_button);
        // Listeners are reattached on every tap, replacing those from the previous tap. Whichever
        // ad is shown, its close callback reloads that same unit and then runs the same permission
        // check and download as the no-ad path at the bottom.
        createButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                createInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        createInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                        if (hasStoragePermission()) {
                            downloadVideo();
                        } else {
                            Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();

                        }
                    }
                });
                createBackupInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        createBackupInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                        if (hasStoragePermission()) {
                            downloadVideo();
                        } else {
                            Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();

                        }

                    }
                });
                fbCreateInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        fbCreateInterstitial.loadAd();
                        if (hasStoragePermission()) {
                            downloadVideo();
                        } else {
                            Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();

                        }
                    }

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


                // Tries the primary AdMob unit, then the backup, then Facebook, showing only the
                // first one loaded; the download then waits for that ad to close. If none is
                // loaded, the permission check and download run at once.
                if (createInterstitial.isLoaded()) {
                    createInterstitial.show();
                } else if (createBackupInterstitial.isLoaded()) {
                    createBackupInterstitial.show();
                } else if (fbCreateInterstitial.isAdLoaded()) {
                    fbCreateInterstitial.show();
                } else {
                    if (hasStoragePermission()) {
                        downloadVideo();
                    } else {
                        Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();

                    }
                }

            }
        });
        // Takes the same path as the system back key: stop playback and downloads, then open the
        // main activity.
        findViewById(R.id.ib_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain();
            }
        });
        playIcon = findViewById(R.id.iv_play);
        playerView = findViewById(R.id.pv_video_player);
        shareCard = findViewById(R.id.cv_share);
        actionLayout = findViewById(R.id.ll_video_action);

        // Shares playbackPath as it stands at tap time, which is the intent's file whenever the
        // action row is visible.
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile(playbackPath);
            }
        });

        findViewById(R.id.bt_full_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playing starts true, matching the setPlayWhenReady(true) call in initPlayer. The
                // flag is flipped after the call, so the next tap takes the other branch.
                if (playing) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                playing = !playing;
            }
        });

        // Without a pending effect, this plays the local file from the intent and offers delete
        // and share. With one, the path becomes the effect's video URL, and LoadVideoTask may
        // replace it with a downloaded output.mp4. The create button appears the first time
        // playback reaches STATE_READY.
        if (effect == null) {
            actionLayout.setVisibility(View.VISIBLE);
            createButtonCard.setVisibility(View.GONE);
            initPlayer();

        } else {
            playbackPath = effect.getVideoUrl();
            actionLayout.setVisibility(View.GONE);
            new LoadVideoTask().execute();
        }
        // Does nothing without an effect, so downloadDialog and downloadManager stay null on the
        // saved-video path; returnToMain checks downloadManager for that.
        setupDownloadDialog();
    }

    /**
     * Requires player to be non-null, since there is no check here. Shows the pause icon as
     * feedback and hides it after 1000 ms; the hide is posted on a new Handler, not on uiHandler
     * or delayHandler.
     */
    public void resumePlayback() {
        playIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.VISIBLE);
        player.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseIcon.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Requests one AdMob unified native ad for the download dialog. On success it destroys any
     * Facebook native ad and binds the new ad into fl_adplaceholder2; on failure it falls through
     * to loadFbNativeAd. downloadDialog must already have its content view, because the success
     * callback looks up the placeholder in it.
     */
    public final void loadUnifiedAd() {


        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(MYPICPVMZ_VideoPlayActivity.this, MYPICPVMZ_MoreAppActivity.admobNativeId);

        adLoaderBuilder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                // Destroys the Facebook ad object so that only the AdMob native ad stays live.
                if (fbNativeAd != null) {
                    fbNativeAd.destroy();
                }

                unifiedNativeAd = nativeAd;
                FrameLayout adPlaceholder =
                        downloadDialog.findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified,
                        null);
                bindUnifiedAdViews(nativeAd, adView);
                // Clears the placeholder, so a later load replaces the previous ad view instead of
                // stacking on it.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }

        });


        // Video creatives in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoaderBuilder.withNativeAdOptions(adOptions);
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // fall back to the Facebook native ad
                loadFbNativeAd();
            }
        });

        AdLoader adLoader = adLoaderBuilder.build();


        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }


    /**
     * Runs only for an effect: builds the download manager and the modal progress dialog, and
     * starts loading the dialog's native ad. Must run before downloadVideo, which shows this
     * dialog and adds its request to this manager.
     */
    public void setupDownloadDialog() {
        if (effect != null) {
            DownloadManager.Builder managerBuilder = new DownloadManager.Builder();
            managerBuilder.context(this);
            managerBuilder.downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()));
            managerBuilder.threadPoolSize(3);
            downloadManager = managerBuilder.build();
            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);


            // Called after setContentView, so the placeholder views exist when an ad arrives.
            loadUnifiedAd();


            // Neither a touch outside nor the back key closes the dialog. It ends only through the
            // cancel button or the download callbacks.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            // Every dismissal cancels downloadTaskId, including the one after a successful unpack.
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadManager.cancel(downloadTaskId);
                }
            });
            TextView effectName = downloadDialog.findViewById(R.id.tv_effect_name);
            effectName.setText(effect.getTitle());
            downloadProgressBar = downloadDialog.findViewById(R.id.rh_progress_bar);
            Button cancelButton = downloadDialog.findViewById(R.id.bt_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadManager.cancel(downloadTaskId);
                    // cancel() also fires the dismiss listener above, so
                    // downloadManager.cancel(downloadTaskId) runs a second time there.
                    downloadDialog.cancel();
                }
            });
        }

    }

    /**
     * Looks for an already built output.mp4 in the effect's folder off the main thread. It then
     * builds the player on the main thread with whichever path won.
     */
    public class LoadVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (effect != null) {

                // folderName is written here, off the main thread, and read later by downloadVideo
                // and onSuccess.
                folderName = FileUtils.getFolderName(effect.getName());
                File effectDir = new File(FileUtils.getEffectsDir(MYPICPVMZ_VideoPlayActivity.this) + folderName);
                if (effectDir.exists()) {
                    // Stops at the first child named exactly output.mp4; if none is found,
                    // playbackPath keeps the effect URL. For example, a folder holding images plus
                    // output.mp4 makes the local file play instead of the preview.
                    for (File child : effectDir.listFiles()) {
                        if (child.getName().equals("output.mp4")) {
                            playbackPath = child.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            // Runs on the main thread after the folder scan, so the player is always built with
            // the final playbackPath.
            initPlayer();
        }
    }

    /**
     * Builds a new player, chooses a media source from playbackPath, and starts looping playback.
     * Callers must set playbackPath first: onCreate does so for a saved video, and
     * LoadVideoTask.onPostExecute for an effect.
     */
    public void initPlayer() {
        try {
            // This bandwidth meter always reports an estimate of 0 and registers no listeners, so
            // adaptive selection gets no bandwidth data from it.
            trackSelector = new DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public TransferListener getTransferListener() {
                    return null;
                }

                @Override
                public void addEventListener(Handler handler, BandwidthMeter.EventListener eventListener) {
                }

                @Override
                public void removeEventListener(BandwidthMeter.EventListener eventListener) {
                }

                @Override
                public long getBitrateEstimate() {
                    return 0L;
                }
            }));
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }
        // The HTTP source is used only when playbackPath is not an existing file.
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

        extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        // For example, a local path such as /storage/.../clip.mp4 exists as a file and is read
        // through DefaultDataSourceFactory. An https preview URL is not a file, so it streams
        // through the HTTP factory above.
        Uri uri = Uri.parse(playbackPath);
        File file = new File(uri.toString());
        if (file.exists()) {
            mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, "ua"), new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        }
        playerView.setPlayer(player);
        // prepare resets the position but keeps state. Repeat-all loops the clip, and
        // playWhenReady starts it as soon as data is ready.
        player.prepare(mediaSource, true, false);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        attachPlayerListeners();
    }

    /**
     * Adds the state listener that drives the loader and the create button, then seeks to the
     * saved position and prepares the source again. It is called only from initPlayer, once for
     * each new player.
     */
    public void attachPlayerListeners() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");

                try {
                    if (player != null) {
                        switch (playbackState) {
                            // Shows the spinner while data loads; STATE_READY hides it again.
                            case Player.STATE_BUFFERING:
                                loadingBar.setVisibility(View.VISIBLE);
                                break;
                            // Restarts from 0 ms in windowIndex and keeps playing.
                            case Player.STATE_ENDED:
                                if (player == null) {
                                    return;
                                }
                                playbackPosition = 0;
                                player.seekTo(windowIndex, playbackPosition);
                                player.setPlayWhenReady(true);
                                break;

                            case Player.STATE_READY:
                                // readyShown makes the create button appear only the first time
                                // STATE_READY is reached, and only when an effect is being previewed.
                                // Later buffering cycles leave the button alone.
                                if (!readyShown) {
                                    if (effect != null) {
                                        readyShown = true;
                                        createButtonCard.setVisibility(View.VISIBLE);
                                    }
                                }
                                loadingBar.setVisibility(View.GONE);
                                break;
                        }
                    }
                } catch (Error error) {
                    Log.e("ERROR", error.getMessage());
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }
        });
        // windowIndex and playbackPosition are both still 0 here, so this seeks to the start
        // before the second prepare.
        player.seekTo(windowIndex, playbackPosition);
        player.prepare(mediaSource, true, false);
    }

    /**
     * Binds a loaded Facebook native ad into the dialog's native_ad_containers2. It is called only
     * from loadFbNativeAd's onAdLoaded, which runs after the AdMob native load has failed.
     */
    public final void showFbNativeAd(NativeAd nativeAd) {

        // Releases any views the ad was registered with before registering the new ones below.
        nativeAd.unregisterView();


        nativeAdLayout = downloadDialog.findViewById(R.id.native_ad_containers2);
        LayoutInflater inflater = LayoutInflater.from(MYPICPVMZ_VideoPlayActivity.this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        // addView appends, so each call adds one more inflated ad view to the container.
        nativeAdLayout.addView(nativeAdView);


        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The button is hidden but still laid out when the ad has no call to action; its text is
        // set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Only the title and the button respond to clicks. The media view and icon are passed to
        // the registration separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        nativeAd.registerViewForInteraction(
                nativeAdView, nativeAdMedia,nativeAdIcon, clickableViews);
    }

    /**
     * Maps the ad_unified layout's views to the ad's asset slots, fills each asset, and attaches
     * the ad last. Optional assets that are null are hidden: most become INVISIBLE and keep their
     * space, while the icon becomes GONE and collapses.
     */
    public final void bindUnifiedAdViews(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Set after every view is filled, so the ad registers against populated views.
        adView.setNativeAd(nativeAd);
        // The video callback only calls super, so video ads play with no extra handling here.
        com.google.android.gms.ads.VideoController videoController = nativeAd.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Replaces the default finish with returnToMain, which also releases the player, cancels
     * downloads and opens the main activity.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages on the two handler fields so that none run after the activity is
        // destroyed, and releases the player however the screen was closed.
        uiHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Playback stops whenever the screen leaves the foreground; only a user tap starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        // The next tap on the player resumes what the pause stopped.
        if (player != null) {
            playing = false;
        }
    }

    /**
     * Neither banner is added up front. The container receives the AdMob view from onAdLoaded()
     * or, from onAdFailedToLoad(int), the Facebook banner, which is created here but loaded only at
     * that point.
     */
    public final void initBannerAds() {
        // AdMob is requested first; the Facebook banner is loaded only after an AdMob failure.
        bannerContainer = findViewById(R.id.banner_container4);
        AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobBannerId);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // A refresh reports again; the banner is added once.
                if (adView.getParent() == null) {
                    bannerContainer.addView(adView);
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each AdMob failure starts a Facebook load, and the parent check adds the
                // Facebook view to the container only once.
                fbAdView.loadAd();
                if (fbAdView.getParent() == null) {
                    bannerContainer.addView(fbAdView);
                }

            }
        });
    }

    @SuppressLint("Range")
    public final boolean hasStoragePermission() {
        // Both the read and the write storage checks must return PERMISSION_GRANTED. If either
        // differs, the download is skipped and a toast is shown.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pauses the preview, then either uses an already unpacked effect folder or downloads its
     * archive. If the folder exists, startCreateVideo runs at once. Otherwise the dialog is shown,
     * the request is queued, and success continues in onSuccess.
     */
    public void downloadVideo() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // The test is whether the folder exists, not what it contains.
        File file = new File(FileUtils.getEffectsDir(this) + folderName);
        if (file.exists()) {
            startCreateVideo(effect);
        } else {

            downloadDialog.show();
            DownloadRequest.Builder requestBuilder = new DownloadRequest.Builder();
            requestBuilder.url(effect.getDownloadUrl());
            // Up to 5 retries, 2 seconds apart, with a progress callback every second.
            requestBuilder.retryTime(5);
            requestBuilder.retryInterval(2L, TimeUnit.SECONDS);
            requestBuilder.progressInterval(1L, TimeUnit.SECONDS);
            requestBuilder.priority(Priority.HIGH);
            requestBuilder.allowedNetworkTypes(1);
            // The archive is written under the download directory with the folder name, apart from
            // the effects directory where it is unpacked.
            requestBuilder.destinationFilePath(FileUtils.getDownloadDir(this) + folderName);
            requestBuilder.downloadCallback(new DownloadCallback() {
                @Override
                public void onStart(int id, long totalBytes) {
                    Log.e("onStart: ", "");
                }

                // Runs once the archive is complete at path. It checks the entries, unpacks them
                // into the effect folder, deletes the archive, then starts creation and closes the
                // dialog.
                @Override
                public void onSuccess(int id, String path) {
                    Log.e("onSuccess: ", "");
                    try {
                        String destDir = FileUtils.getEffectsDir(MYPICPVMZ_VideoPlayActivity.this) + folderName + File.separator;
                        // The entry check runs before the archive at path is passed to ZipArchive
                        // with destDir. On rejection the downloaded file is removed and the dialog
                        // closed, and startCreateVideo is not reached.
                        if (!entriesStayInside(path, destDir)) {
                            Log.e("Failed Download: ", "invalid archive entry");
                            new File(path).delete();
                            downloadDialog.dismiss();
                            return;
                        }
                        Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, "Downloaded successfully", Toast.LENGTH_LONG).show();

                        // After this the effect folder exists, so the next create tap skips the
                        // download through the exists check in downloadVideo.
                        new ZipArchive().unzip(path, destDir, "");
                        new File(path).delete();
                        startCreateVideo(effect);
                        // dismiss fires the dialog's listener, which calls cancel with the
                        // finished task's id.
                        downloadDialog.dismiss();
                    } catch (Error e) {
                        Log.e("IOEXCEPTION: ", e.toString());
                    }

                }

                @Override
                public void onProgress(int id, long downloadedBytes, long totalBytes) {
                    // For example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent. Multiplying
                    // first keeps integer division from rounding small fractions to 0.
                    long progress = ((downloadedBytes * 100) / totalBytes);
                    Log.d("DOWNLOAD_PROGRESS", " " + progress);

                    int value = (int) progress;
                    downloadProgressBar.animateProgress(0, lastProgress, value);
                    lastProgress = value;
                }

                @Override
                public void onFailure(int id, int errorCode, String message) {
                    // No folder is created on failure, so the next create tap starts a fresh
                    // download.
                    Log.e("Failed Download: ", message);
                    Toast.makeText(MYPICPVMZ_VideoPlayActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                    downloadDialog.dismiss();
                }

                @Override
                public void onRetry(int id) {
                    Log.e("onRetry: ", "");
                }
            });
            // Stored so the dialog's cancel paths can stop this request.
            downloadTaskId = downloadManager.add(requestBuilder.build());
        }
    }

    /**
     * Opens the archive and checks that every entry, once resolved, lands inside destDir. With
     * destDir /d/fx/a, entry img/1.png resolves to /d/fx/a/img/1.png and passes, while ../b/x
     * resolves to /d/fx/b/x and fails. Any IOException, including an unreadable archive, also
     * returns false, and the file is closed in every case.
     */
    private boolean entriesStayInside(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            String baseDir = new File(destDir).getCanonicalPath();
            // The trailing separator stops a sibling such as /d/fx/ab from matching /d/fx/a as a
            // plain string prefix.
            String basePrefix = baseDir + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // getCanonicalPath resolves . and .. segments before the comparison.
                String target = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
                // An entry that resolves to the base directory itself is allowed.
                if (!target.equals(baseDir) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("IOEXCEPTION: ", e.toString());
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Does nothing before the player exists. Otherwise it shows the play icon for 1000 ms as
     * feedback, again posted on a new Handler.
     */
    public void pausePlayback() {
        if (player != null) {
            pauseIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playIcon.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }


    /**
     * Stops playback, cancels every queued or running download, stops and releases the player,
     * then opens the main activity and finishes this one.
     */
    public void returnToMain() {
        pausePlayback();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (downloadManager != null) {
            // downloadManager is null on the saved-video path, where setupDownloadDialog builds
            // nothing.
            downloadManager.cancelAll();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        startActivity(new Intent(this, MYPICPVMZ_MainActivity.class));
        finish();
    }

    /**
     * Preloads the three interstitials the create button chooses between, so one may be ready by
     * the first tap.
     */
    public final void initCreateInterstitials() {
        createInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        createInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobInterstitialId);
        createInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        createBackupInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        createBackupInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobInterstitialBackupId);
        createBackupInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        fbCreateInterstitial = new InterstitialAd(this, MYPICPVMZ_MoreAppActivity.fbInterstitialId);
        fbCreateInterstitial.loadAd();
    }

    /**
     * The fallback native ad for the download dialog, started when the AdMob native load fails.
     * Each call replaces the field with a new ad.
     */
    public final void loadFbNativeAd() {
        fbNativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativeId);
        fbNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // Ignores a load that does not belong to the current fbNativeAd, such as one from
                // an ad replaced by a later call, or one arriving after the field was cleared.
                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }

                showFbNativeAd(fbNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("Facebook logggg", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Facebook logggg", "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Facebook logggg", "Native ad finished downloading all assets.");
            }
        });
        fbNativeAd.loadAd();
    }
}
