/*
 * Plays a rendered video in a looping ExoPlayer and lets the user save a copy, share it to another
 * app, or leave for the main screen, with banner, native and interstitial ads around those
 * actions. onCreate reads the rendered path from the launching intent and sizes the player card
 * from the effect's video width. It then builds both dialogs, each of which starts its own
 * native-ad load, starts the player and wires the buttons. The save, share and download actions
 * share isSaved, savedPath and renderedVideoPath: saveVideo copies the file, deletes the source
 * and rebuilds the player on the copy, and the others call it first when nothing is saved yet.
 * Leaving goes through showAdAndOpenMain, which shows the first loaded of three exit interstitials
 * and opens the main screen in a fresh task when it closes, or at once if none is loaded.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import app.model.EffectInfo;
import app.utils.ActivityHelper;
import app.utils.AppShareInfo;
import app.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the app's base activity; the static pendingEffect read in onCreate and the shareFile
 * used by the More button come from there.
 */
public class MYPICPVMZ_SaveVideoActivity extends MYPICPVMZ_BaseActivity {

    public Handler pauseHandler;
    /**
     * Third exit interstitial, tried by showAdAndOpenMain only when neither AdMob interstitial is
     * loaded; it is reloaded after each dismissal.
     */
    public InterstitialAd fbExitInterstitial;
    /**
     * Taken from the base activity's pendingEffect in onCreate; only its video width is read here,
     * and it chooses between the portrait and landscape card size.
     */
    public EffectInfo effect;
    /**
     * Second AdMob exit interstitial, with its own ad unit; shown only when firstAd is not loaded.
     */
    public com.google.android.gms.ads.InterstitialAd secondAd;
    /**
     * Written by both Facebook populate methods, so it holds whichever dialog's container was
     * filled most recently.
     */
    public NativeAdLayout nativeAdContainer;
    /**
     * Facebook native ad for the go-back dialog. It is created only after the AdMob unified load
     * for that dialog fails, and it is replaced on each fallback request.
     */
    public NativeAd nativeAd;
    /**
     * Facebook native ad for the no-save dialog, kept apart from nativeAd so the two dialogs'
     * callbacks cannot populate each other.
     */
    public NativeAd noSaveNativeAd;
    /**
     * The most recently inflated Facebook ad layout, from either dialog.
     */
    public LinearLayout nativeAdView;
    /**
     * Receives whichever banner loads, the AdMob one or the Facebook fallback.
     */
    public LinearLayout bannerContainer;
    /**
     * Output path of the saved copy. It is set at the start of every saveVideo attempt, even one
     * that then fails, so readers check isSaved before trusting it.
     */
    public String savedPath;
    /**
     * Mirrors the play/pause button. It starts true because initPlayer autoplays, and only that
     * button flips it; onPause and the dialogs pause the player without touching it.
     */
    public boolean playing;
    /**
     * Written by both dialog loaders, so it holds the AdMob unified ad that arrived most recently,
     * whichever dialog it went to.
     */
    public com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd;
    /**
     * False until a saveVideo copy succeeds. The next button, the download toast and every share
     * action branch on it.
     */
    public boolean isSaved;
    /**
     * Flashed for one second by pausePlayback, then hidden again.
     */
    public ImageView playIcon;
    public ImageView whatsappButton;
    public ImageView moreButton;
    /**
     * Flashed for one second by resumePlayback, then hidden again.
     */
    public ImageView pauseIcon;
    /**
     * Built once in setupGoBackDialog and shown by the back key and the back arrow.
     */
    public Dialog goBackDialog;
    /**
     * Built once in setupNoSaveDialog and shown when the user taps next before saving.
     */
    public Dialog noSaveDialog;
    /**
     * Resized by adjustPlayerWidth or adjustPlayerHeight to a 16:9 or 9:16 box.
     */
    public CardView playerCard;
    public PlayerView playerView;
    public Handler adHandler;
    /**
     * Start position passed to seekTo. It begins at 0 and is only ever set back to 0 in this
     * class, so every seek here goes to the start.
     */
    public long positionMs;
    public com.google.android.gms.ads.InterstitialAd firstAd;
    public Handler hideHandler;
    public ImageView downloadButton;
    /**
     * Null only between release and rebuild inside saveVideo; pausePlayback checks for that.
     */
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public ExtractorsFactory extractorsFactory;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    /**
     * Built by initPlayer and prepared both there and again in setupPlayerListener.
     */
    public MediaSource mediaSource;
    /**
     * Window for seekTo; set to 0 and not changed in this class, since a single media source is
     * played.
     */
    public int windowIndex;
    public ImageView facebookButton ;
    public ImageView instagramButton;
    /**
     * Path of the video on screen: first the intent extra, then, after a successful save, the
     * saved copy.
     */
    public String renderedVideoPath = "";

    /**
     * Handlers created here bind to the looper of the thread constructing the activity, which for
     * an activity is the main thread.
     */
    public MYPICPVMZ_SaveVideoActivity() {
        this.hideHandler = new Handler();
        this.pauseHandler = new Handler();
        this.windowIndex = 0;
        this.playing = true;
        this.isSaved = false;
        this.positionMs = 0L;
        this.adHandler = new Handler();
        this.renderedVideoPath = "";
    }

    /**
     * Fallback loader for the no-save dialog, reached only from loadNoSaveDialogAd's failure
     * listener. A new NativeAd is stored before loading, so callbacks for any earlier request fail
     * the identity check in onAdLoaded.
     */
    public final void loadNoSaveNativeAd() {
        (noSaveNativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativePlacementId)).setAdListener(new NativeAdListener() {
            public void onAdClicked(final Ad ad) {
                Log.d("Facebook logggg", "Native ad clicked!");
            }

            public void onAdLoaded(final Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // noSaveNativeAd belongs to this dialog alone; the go-back dialog keeps its own in
                // nativeAd. Only the ad from this dialog's latest request passes this check.
                if (noSaveNativeAd != null && noSaveNativeAd == ad) {
                    populateNoSaveNativeAd(noSaveNativeAd);
                }
            }

            public void onError(final Ad ad, final AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            public void onLoggingImpression(final Ad ad) {
                Log.d("Facebook logggg", "Native ad impression logged!");
            }

            public void onMediaDownloaded(final Ad ad) {
                Log.e("Facebook logggg", "Native ad finished downloading all assets.");
            }
        });
        // The load is asynchronous; the ad reaches the dialog only through onAdLoaded above.
        noSaveNativeAd.loadAd();
    }

    /**
     * Listeners are set again on every call, replacing earlier ones. Each close handler reloads
     * its ad and then opens the main screen. For example, if firstAd is still loading but secondAd
     * is ready, secondAd is shown, and closing it reloads secondAd and starts the main activity.
     */
    @SuppressLint({"WrongConstant"})
    public void showAdAndOpenMain() {
        firstAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // The same instance is reloaded before the main screen is opened.
                firstAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and finishes
                // every activity in the old one, this screen included.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }
        });
        secondAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                secondAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }
        });
        // Only the dismissal callback acts; a Facebook load error leaves the listener idle, and
        // showAdAndOpenMain simply skips an ad that is not loaded.
        this.fbExitInterstitial.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(final Ad ad) {
            }

            public void onAdLoaded(final Ad ad) {
            }

            public void onError(final Ad ad, final AdError adError) {
            }

            public void onInterstitialDismissed(final Ad ad) {
                fbExitInterstitial.loadAd();
                final Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }

            public void onInterstitialDisplayed(final Ad ad) {
            }

            public void onLoggingImpression(final Ad ad) {
            }
        });
        // Fixed priority: first AdMob, then second AdMob, then Facebook. Only one ad is shown per
        // call.
        if (this.firstAd.isLoaded()) {
            this.firstAd.show();
        } else if (this.secondAd.isLoaded()) {
            this.secondAd.show();
        } else if (this.fbExitInterstitial.isAdLoaded()) {
            this.fbExitInterstitial.show();
        } else {
            // No interstitial is ready, so the main screen opens at once with the same task flags.
            final Intent intent = new Intent(this, MYPICPVMZ_MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        }
    }

    /**
     * Pauses without changing playing; the play icon flashes for one second as feedback. While
     * saveVideo has nulled the player, the call does nothing.
     */
    public void pausePlayback() {
        if (this.player != null) {
            this.pauseIcon.setVisibility(View.GONE);
            this.playIcon.setVisibility(View.VISIBLE);
            this.player.setPlayWhenReady(false);
            // After one second the play icon is hidden again, so the paused frame shows without an
            // overlay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MYPICPVMZ_SaveVideoActivity.this.playIcon.setVisibility(View.GONE);
                }
            }, 1000L);
        }
    }

    /**
     * Unlike pausePlayback there is no null check, so the player must exist; only the play/pause
     * button calls this.
     */
    public void resumePlayback() {
        this.playIcon.setVisibility(View.GONE);
        this.pauseIcon.setVisibility(View.VISIBLE);
        this.player.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MYPICPVMZ_SaveVideoActivity.this.pauseIcon.setVisibility(View.GONE);
            }
        }, 1000L);
    }

    /**
     * Requests an AdMob unified native ad for the go-back dialog's placeholder and falls back to
     * Facebook on failure. Both paths load asynchronously, so the dialog can be shown before its
     * ad arrives.
     */
    public final void loadGoBackDialogAd() {
        final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.nativeAdUnitId);
        adLoaderBuilder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(final com.google.android.gms.ads.formats.UnifiedNativeAd loadedAd) {
                // Before the unified ad is taken, any Facebook native ad this dialog holds in
                // nativeAd is destroyed.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // Written to the field that the no-save loader also writes.
                MYPICPVMZ_SaveVideoActivity.this.unifiedNativeAd = loadedAd;
                // goBackDialog already has its content view, because setupGoBackDialog sets it
                // before starting this load.
                final FrameLayout adPlaceholder = goBackDialog.findViewById(R.id.fl_adplaceholder4);
                // Inflated without a parent; removeAllViews below clears the placeholder before
                // this view is added, so a later load replaces the ad rather than stacking it.
                final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) MYPICPVMZ_SaveVideoActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateGoBackUnifiedAd(loadedAd, unifiedNativeAdView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(unifiedNativeAdView);
            }
        });
        final VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video creatives start muted, so an ad in the dialog does not play sound over the paused
        // video.
        videoOptionsBuilder.setStartMuted(true);
        final VideoOptions videoOptions = videoOptionsBuilder.build();
        final com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptionsBuilder.build());
        // On load failure this falls back to the Facebook native ad through loadGoBackNativeAd.
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                loadGoBackNativeAd();
            }
        });
        // Starts the request; results come back through the listeners registered on the builder.
        adLoaderBuilder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Same flow as loadGoBackDialogAd, but it fills the no-save dialog's fl_adplaceholder5 and
     * falls back through loadNoSaveNativeAd.
     */
    public final void loadNoSaveDialogAd() {
        final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.nativeAdUnitId);
        adLoaderBuilder.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(final com.google.android.gms.ads.formats.UnifiedNativeAd loadedAd) {
                // Before the unified ad is taken, any Facebook fallback ad the no-save dialog
                // holds is destroyed.
                if (noSaveNativeAd != null) {
                    noSaveNativeAd.destroy();
                }
                MYPICPVMZ_SaveVideoActivity.this.unifiedNativeAd = loadedAd;
                final FrameLayout adPlaceholder = noSaveDialog.findViewById(R.id.fl_adplaceholder5);
                final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) MYPICPVMZ_SaveVideoActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateNoSaveUnifiedAd(loadedAd, unifiedNativeAdView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(unifiedNativeAdView);
            }
        });
        final VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        final VideoOptions videoOptions = videoOptionsBuilder.build();
        final com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptionsBuilder.build());
        // On load failure this falls back to the Facebook native ad through loadNoSaveNativeAd.
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                loadNoSaveNativeAd();
            }
        });
        adLoaderBuilder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Copies the rendered video to a new output path and then points the screen at the copy. On
     * success: savedPath and renderedVideoPath name the copy, isSaved is true, the source is
     * deleted and a new player plays the copy from the start. On IOException only a toast appears;
     * savedPath may already hold the new path, but isSaved stays false.
     */
    public void saveVideo() {
        try {
            // The flag is raised only once the copy is made. An IOException caught below leaves it
            // down, and nothing is shared or reported as saved.
            this.savedPath = FileUtils.createOutputPath(this);
            // Reads from renderedVideoPath, so callers check isSaved first; after one save that
            // path already names the copy.
            FileUtils.copyFile(this.renderedVideoPath, this.savedPath);
            this.isSaved = true;
            // The new file is passed to FileUtils.scanFile before the source is removed.
            FileUtils.scanFile(this, new File(this.savedPath));
            // The return value of delete is not checked; the save counts as done either way.
            new File(this.renderedVideoPath).delete();
            // The source file was just deleted, so from here on renderedVideoPath must name the saved
            // copy. The download toast and the player both read it.
            this.renderedVideoPath = this.savedPath;
            // The player is stopped before release so playback halts at once, before initPlayer
            // below rebinds the view.
            this.player.stop();
            this.player.release();
            this.player = null;
            // The old player is released and nulled before a new one is built on the saved copy.
            // Playback then restarts from position 0.
            this.initPlayer();
        } catch (IOException ex) {
            Log.e("Error: ", ex.toString());
            Toast.makeText(this, "Video not saved", Toast.LENGTH_LONG).show();
        }
    }

    public void initPlayer() {
        // Any exception while building the track selector or player is swallowed, and player keeps
        // its previous value.
        try {
            // The adaptive factory gets a bandwidth meter that reports an estimate of 0 and no
            // transfer listener, since the video is read from a file rather than streamed.
            this.trackSelector = new DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public TransferListener getTransferListener() {
                    return null;
                }

                @Override
                public void addEventListener(final Handler handler, final BandwidthMeter.EventListener eventListener) {
                }

                @Override
                public void removeEventListener(final BandwidthMeter.EventListener eventListener) {
                }

                @Override
                public long getBitrateEstimate() {
                    return 0L;
                }
            }));
            // Creates the player that the listener, the view and every pause or resume call here
            // work on.
            this.player = ExoPlayerFactory.newSimpleInstance(this, this.trackSelector);
        } catch (Exception ex) {
        }
        // The HTTP factory is built on every call but is used only when the path is not an
        // existing file.
        this.dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        this.extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // Uri.parse keeps a plain path unchanged, so toString returns the same string;
        // "/storage/x/out.mp4" is tested as that file below.
        final Uri uri = Uri.parse(this.renderedVideoPath);
        // A path naming an existing local file is read through DefaultDataSourceFactory. Anything
        // else goes through the HTTP factory created above.
        if (new File(uri.toString()).exists()) {
            this.mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, "ua"), new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null);
        } else {
            this.mediaSource = new ExtractorMediaSource(Uri.parse(this.renderedVideoPath), this.dataSourceFactory, this.extractorsFactory, null, null);
        }
        // Binding the view is what shows the video in playerCard.
        this.playerView.setPlayer(this.player);
        // Prepared with resetPosition true and resetState false; setupPlayerListener prepares the
        // same source again after seeking.
        this.player.prepare(this.mediaSource, true, false);
        // Autoplay, which is why playing starts as true.
        this.player.setPlayWhenReady(true);
        // Must run after player exists, because it adds the listener to the current instance and
        // seeks it.
        this.setupPlayerListener();
    }

    /**
     * Adds a looping listener to the current player, then seeks to windowIndex and positionMs
     * (both 0 here) and prepares the source again. saveVideo builds a new player, so each instance
     * gets exactly one listener from its own initPlayer call.
     */
    public void setupPlayerListener() {
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onPositionDiscontinuity(final int reason) {
            }

            @Override
            public void onTracksChanged(final TrackGroupArray trackGroupArray, final com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            }

            @Override
            public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {
            }

            @Override
            public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException error) {
            }

            @Override
            public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
            }

            @Override
            public void onLoadingChanged(final boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                try {
                    // The player field is read again inside the callback, because saveVideo can
                    // null it between release and rebuild.
                    if (MYPICPVMZ_SaveVideoActivity.this.player != null) {
                        // Buffering and ready are ignored. Only the ended state acts, and it loops
                        // the video from its start.
                        if (playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_READY) {
                            // playback ended: restart from the beginning
                            if (playbackState == Player.STATE_ENDED) {
                                if (MYPICPVMZ_SaveVideoActivity.this.player != null) {
                                    // positionMs is reset as well, so the next seek in
                                    // setupPlayerListener also starts at 0.
                                    MYPICPVMZ_SaveVideoActivity.this.positionMs = 0L;
                                    // Seeking to 0 and setting play-when-ready restarts the video;
                                    // this is the only way it loops, as the repeat mode is not
                                    // set.
                                    MYPICPVMZ_SaveVideoActivity.this.player.seekTo(MYPICPVMZ_SaveVideoActivity.this.windowIndex, MYPICPVMZ_SaveVideoActivity.this.positionMs);
                                    MYPICPVMZ_SaveVideoActivity.this.player.setPlayWhenReady(true);
                                }
                            }
                        }
                    }
                } catch (Error error) {
                }
            }

            @Override
            public void onRepeatModeChanged(final int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {
            }
        });
        // Seeks to 0 in window 0 before the second prepare.
        this.player.seekTo(this.windowIndex, this.positionMs);
        // resetPosition true: the player starts from the default position of the source.
        this.player.prepare(this.mediaSource, true, false);
    }

    /**
     * Landscape sizing: the card fills the screen width minus 32 dp and takes a 16:9 height.
     */
    public void adjustPlayerWidth() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, if 32 dp converts to 96 px on a 1080 px wide screen, cardWidth is 984.
        final int cardWidth = displayMetrics.widthPixels - FileUtils.dpToPx(this, 32.0f);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.playerCard.getLayoutParams();
        layoutParams.width = cardWidth;
        // Multiplying before dividing keeps integer precision: 984 * 9 / 16 = 8856 / 16 = 553
        // after truncation.
        layoutParams.height = cardWidth * 9 / 16;
        this.playerCard.setLayoutParams(layoutParams);
    }

    /**
     * Portrait sizing: the card takes the screen height minus 254 dp and a 9:16 width.
     */
    public void adjustPlayerHeight() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, with 254 dp converting to 762 px on a 2340 px tall screen, cardHeight is
        // 1578.
        final int cardHeight = displayMetrics.heightPixels - FileUtils.dpToPx(this, 254.0f);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.playerCard.getLayoutParams();
        // 1578 * 9 / 16 = 14202 / 16 = 887 after truncation.
        layoutParams.width = cardHeight * 9 / 16;
        layoutParams.height = cardHeight;
        this.playerCard.setLayoutParams(layoutParams);
    }

    public void showGoBackDialog() {
        // Pauses without the icon flash and without changing playing; the dialog's cancel button
        // restarts playback.
        this.player.setPlayWhenReady(false);
        // The dialog cannot be cancelled, so it stays up until one of its two buttons is pressed.
        this.goBackDialog.show();
    }

    /**
     * Fills the go-back dialog with a Facebook native ad. unregisterView comes first so the same
     * ad can be registered to the freshly inflated layout.
     */
    public final void populateGoBackNativeAd(final NativeAd ad) {
        ad.unregisterView();
        // Overwrites the shared container and view fields with this dialog's views.
        nativeAdContainer = goBackDialog.findViewById(R.id.native_ad_containers4);
        // Inflated against the container for its layout params but not attached, then added
        // explicitly below.
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unitmain, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        final AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        final TextView titleView = nativeAdView.findViewById(R.id.native_ad_title);
        final MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        final TextView socialContextView = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        final TextView bodyView = this.nativeAdView.findViewById(R.id.native_ad_body);
        final TextView sponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button callToActionButton = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // The title view shows the advertiser name.
        titleView.setText(ad.getAdvertiserName());
        bodyView.setText(ad.getAdBodyText());
        socialContextView.setText(ad.getAdSocialContext());
        int visibility;
        if (ad.hasCallToAction()) {
            visibility = View.VISIBLE;
        } else {
            // Not GONE: the button keeps its space, so the layout does not shift when an ad
            // has no call to action.
            visibility = View.INVISIBLE;
        }
        callToActionButton.setVisibility(visibility);
        callToActionButton.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button are clickable; media and icon are passed to
        // registration separately.
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToActionButton);
        // Registration binds the ad to this layout and supplies the media and icon content.
        ad.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, clickableViews);
    }

    /**
     * Registers every asset view on adView, fills each one from the ad, and binds the ad last. The
     * headline is set without a null check; each other asset is tested for null first.
     */
    public final void populateGoBackUnifiedAd(final com.google.android.gms.ads.formats.UnifiedNativeAd ad, final UnifiedNativeAdView adView) {
        // Views must be registered before setNativeAd so the ad can track them.
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            // Missing text assets are set INVISIBLE and keep their space. Only the icon below
            // is set GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Price, store, stars and advertiser are set INVISIBLE when missing, like the body and the
        // call to action.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        // A rating is shown only when present; its Double is converted to float for the RatingBar.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is bound only after every asset view is registered and filled.
        adView.setNativeAd(ad);
        final com.google.android.gms.ads.VideoController videoController = ad.getVideoController();
        // The lifecycle callback is attached only for ads with video; its end handler only defers
        // to the base class.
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
     * Shares the saved copy with one app by package name, saving first if needed. If the save
     * fails, or the package has no launch intent, the method returns without any message.
     */
    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareVideoTo(final String packageName) {
        // The first check triggers a save; the second stops here if that save failed.
        if (!this.isSaved) {
            this.saveVideo();
        }
        if (!this.isSaved) {
            return;
        }
        // FileProvider turns the file into a content URI the other app can read; the authority has
        // to match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(this, "com.ralviria.mypiclyricalvideo.lyrically", new File(this.savedPath));
        // A null launch intent means the package is not installed or has no launcher entry, and
        // nothing is shared.
        if (this.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                // The chooser wraps an intent limited to this one package.
                intent.setPackage(packageName);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The app's share message and link go along as text.
                intent.putExtra(Intent.EXTRA_TEXT, AppShareInfo.shareMessage + " " + AppShareInfo.shareLink);
                // A wildcard video type, matching the shared file.
                intent.setType("video/*");
                this.startActivity(Intent.createChooser(intent, "Share...."));
            } catch (Exception ex) {
                // Any failure to start the chooser is reported with this toast.
                Toast.makeText(this, "App Not Installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly; it always goes
     * through the go-back dialog.
     */
    @Override
    public void onBackPressed() {
        this.showGoBackDialog();
    }

    /**
     * The order is fixed: interstitials and the banner first, then views, then sizing, dialogs,
     * player and share buttons. initPlayer needs playerView, and sizing needs playerCard and
     * effect.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_save);
        // The screen stays on while this activity's window is visible, so playback is not cut off
        // by the screen timeout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The exit ads are requested here, well before showAdAndOpenMain needs them.
        this.initExitInterstitials();
        this.initBannerAd();
        this.downloadButton = this.findViewById(R.id.iv_download);
        this.pauseIcon = this.findViewById(R.id.iv_pause);
        this.playIcon = this.findViewById(R.id.iv_play);
        this.playerCard = this.findViewById(R.id.cv_player_parent);
        this.playerView = this.findViewById(R.id.pv_video_player);
        final CardView nextCard = this.findViewById(R.id.cv_next);
        final Button playPauseButton = this.findViewById(R.id.bt_full_player);
        ActivityHelper.init(this);
        // pendingEffect must be set before this screen starts; getVideoWidth is called on it with
        // no null check.
        this.effect = MYPICPVMZ_BaseActivity.pendingEffect;
        // The launching intent must carry this extra, because initPlayer parses it with Uri.parse.
        renderedVideoPath = getIntent().getStringExtra(AppShareInfo.videoPathKey);
        // a 540 px wide video is portrait: fit the player to the screen height
        if (this.effect.getVideoWidth() == 540) {
            this.adjustPlayerHeight();
        } else {
            this.adjustPlayerWidth();
        }
        // Both dialogs start their native-ad loads here.
        this.setupNoSaveDialog();
        this.setupGoBackDialog();
        // Starts playback of the rendered file.
        this.initPlayer();
        this.setupShareButtons();

        // Once saved, next goes to the main screen through the exit ads. Unsaved, it pauses and
        // asks whether to save.
        nextCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
                } else {
                    MYPICPVMZ_SaveVideoActivity.this.pausePlayback();
                    MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.show();
                }
            }
        });
        // Each tap chooses from playing and then flips it, so pause and resume alternate.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MYPICPVMZ_SaveVideoActivity.this.playing) {
                    MYPICPVMZ_SaveVideoActivity.this.pausePlayback();
                } else {
                    MYPICPVMZ_SaveVideoActivity.this.resumePlayback();
                }
                // XOR with true flips the flag: true becomes false, false becomes true.
                MYPICPVMZ_SaveVideoActivity.this.playing ^= true;
            }
        });
        // The on-screen back arrow behaves like the back key.
        findViewById(R.id.iv_backs).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.showGoBackDialog();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final StringBuilder message;
                // After a successful save, renderedVideoPath holds the same path as
                // savedPath, so both branches show the saved location.
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    message = new StringBuilder().append(MYPICPVMZ_SaveVideoActivity.this.getString(R.string.video_is_saved)).append(" ").append(MYPICPVMZ_SaveVideoActivity.this.renderedVideoPath);
                } else {
                    // Saves on the first tap; a failed save returns here without the success
                    // toast.
                    MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                    if (!MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                        return;
                    }
                    message = new StringBuilder().append("Video Saved to ").append(MYPICPVMZ_SaveVideoActivity.this.renderedVideoPath);
                }
                (Toast.makeText(MYPICPVMZ_SaveVideoActivity.this, message.toString(), Toast.LENGTH_LONG)).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // super runs first, then the handlers are cleared.
        super.onDestroy();
        // Clears anything still queued on the three handlers once the screen is destroyed, and
        // releases the player however the screen was closed.
        this.hideHandler.removeCallbacksAndMessages(null);
        this.adHandler.removeCallbacksAndMessages(null);
        this.pauseHandler.removeCallbacksAndMessages(null);
        // The player is released if the field is not null.
        if (this.player != null) {
            this.player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused whenever the screen leaves the foreground; playing is not changed.
        this.pausePlayback();
    }

    /**
     * Requests an AdMob banner and keeps a Facebook banner ready as the fallback. The Facebook
     * view is created up front but loaded only if AdMob fails.
     */
    public final void initBannerAd() {
        this.bannerContainer = this.findViewById(R.id.banner_container9);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(MYPICPVMZ_MoreAppActivity.bannerAdUnitId);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // A 50 dp-high Facebook banner view for the fallback.
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerPlacementId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The AdMob banner joins the container only once it has loaded, so an empty slot
                // is never shown. A refresh reports again; the banner is added once.
                if (adView.getParent() == null) {
                    MYPICPVMZ_SaveVideoActivity.this.bannerContainer.addView(adView);
                }
            }

            // AdMob banner failed: fall back to the Facebook banner
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The fallback is added at once; the parent check keeps a repeated failure from
                // adding it twice.
                fbAdView.loadAd();
                if (fbAdView.getParent() == null) {
                    bannerContainer.addView(fbAdView);
                }
            }
        });
    }

    /**
     * Called from the go-back dialog's Yes button: it pauses, stops and releases the player, then
     * finishes this activity without opening the main screen.
     */
    public void releaseAndFinish() {
        this.pausePlayback();
        this.player.setPlayWhenReady(false);
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }
        // Finishing leaves this screen and triggers onDestroy.
        this.finish();
    }

    /**
     * The dialog has no title and is not cancelable, so only Save or Cancel can
     * close it.
     */
    public void setupNoSaveDialog() {
        (this.noSaveDialog = new Dialog(this)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the ad load below and before the button lookups.
        this.noSaveDialog.setContentView(R.layout.dialog_without_save);
        // The ad loads in the background while the dialog stays hidden.
        this.loadNoSaveDialogAd();
        this.noSaveDialog.setCancelable(false);
        // Cancel leaves without saving.
        this.noSaveDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.dismiss();
                // Leaves without saving. The file at renderedVideoPath is neither copied nor deleted.
                MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
            }
        });
        // Save closes the dialog, saves, then leaves. If the save fails, its toast appears and
        // showAdAndOpenMain still runs.
        this.noSaveDialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.dismiss();
                MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
            }
        });
    }

    /**
     * The dialog has no title and is not cancelable, so only its two buttons close
     * it.
     */
    public void setupGoBackDialog() {
        (this.goBackDialog = new Dialog(this)).requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before the ad load and the button lookups.
        this.goBackDialog.setContentView(R.layout.dialog_go_back);
        // The ad is requested now, so it may already be in place when the dialog is first shown.
        this.loadGoBackDialogAd();
        this.goBackDialog.setCancelable(false);
        this.goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.goBackDialog.dismiss();
                // Undoes the setPlayWhenReady(false) made in showGoBackDialog.
                MYPICPVMZ_SaveVideoActivity.this.player.setPlayWhenReady(true);
            }
        });
        // Yes closes the dialog and finishes this activity without opening the main screen.
        this.goBackDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.goBackDialog.dismiss();
                MYPICPVMZ_SaveVideoActivity.this.releaseAndFinish();
            }
        });
    }

    /**
     * Finds the four share buttons and wires them. Three pass a fixed package name to
     * shareVideoTo. More saves if needed and hands savedPath to shareFile, which is defined
     * outside this class.
     */
    public void setupShareButtons() {
        this.whatsappButton = this.findViewById(R.id.iv_whatsapp);
        this.facebookButton = this.findViewById(R.id.iv_facebook);
        this.instagramButton = this.findViewById(R.id.iv_instagram);
        this.moreButton = this.findViewById(R.id.iv_more);
        // The button for the messaging app's package.
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.whatsapp");
            }
        });
        // The button for the Facebook app's package.
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.facebook.katana");
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // As in shareVideoTo, it saves if needed and shares only if the save succeeded.
                if (!MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                }
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.shareFile(MYPICPVMZ_SaveVideoActivity.this.savedPath);
                }
            }
        });
        // The button for the photo-sharing app's package.
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.instagram.android");
            }
        });
    }

    /**
     * Starts loading all three exit interstitials in onCreate so they have time to finish before
     * the user leaves. The unit and placement ids are static fields of MYPICPVMZ_MoreAppActivity.
     */
    public final void initExitInterstitials() {
        this.firstAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.firstAd.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdUnitId);
        firstAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // The second AdMob unit is used only as the fallback for the first.
        this.secondAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.secondAd.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdUnitId2);
        secondAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        this.fbExitInterstitial = new InterstitialAd(this, MYPICPVMZ_MoreAppActivity.fbInterstitialPlacementId);
        // The Facebook interstitial loads without a listener until showAdAndOpenMain sets one.
        this.fbExitInterstitial.loadAd();
    }

    /**
     * Fallback loader for the go-back dialog, reached only from loadGoBackDialogAd's failure
     * listener. Storing the new NativeAd first makes older callbacks fail the identity check.
     */
    public final void loadGoBackNativeAd() {
        (nativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativePlacementId)).setAdListener(new NativeAdListener() {
            public void onAdClicked(final Ad ad) {
                Log.d("Facebook logggg", "Native ad clicked!");
            }

            public void onAdLoaded(final Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // Same identity check as the no-save loader: a callback for an ad this dialog's
                // nativeAd field no longer holds is ignored.
                if (nativeAd != null && nativeAd == ad) {
                    populateGoBackNativeAd(nativeAd);
                }
            }

            public void onError(final Ad ad, final AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            public void onLoggingImpression(final Ad ad) {
                Log.d("Facebook logggg", "Native ad impression logged!");
            }

            public void onMediaDownloaded(final Ad ad) {
                Log.e("Facebook logggg", "Native ad finished downloading all assets.");
            }
        });
        // The load is asynchronous; populateGoBackNativeAd runs from onAdLoaded.
        nativeAd.loadAd();
    }

    /**
     * Same steps as populateGoBackNativeAd, but into the no-save dialog's native_ad_containers5;
     * it overwrites the same shared nativeAdContainer and nativeAdView fields.
     */
    public final void populateNoSaveNativeAd(final NativeAd ad) {
        // Unregistering first lets the same ad be registered to the new layout.
        ad.unregisterView();
        nativeAdContainer = noSaveDialog.findViewById(R.id.native_ad_containers5);
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unitmain, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        final AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        final TextView titleView = nativeAdView.findViewById(R.id.native_ad_title);
        final MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        final TextView socialContextView = nativeAdView.findViewById(R.id.native_ad_social_context);
        final TextView bodyView = nativeAdView.findViewById(R.id.native_ad_body);
        final TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button callToActionButton = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        // The title view shows the advertiser name, as in the go-back dialog.
        titleView.setText(ad.getAdvertiserName());
        bodyView.setText(ad.getAdBodyText());
        socialContextView.setText(ad.getAdSocialContext());
        int visibility;
        if (ad.hasCallToAction()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        // Same as the go-back layout: INVISIBLE rather than GONE, so the button keeps its
        // space.
        callToActionButton.setVisibility(visibility);
        callToActionButton.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button react to clicks.
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToActionButton);
        // Binds the ad to the inflated layout with its media and icon views.
        ad.registerViewForInteraction(nativeAdView, mediaView, adIconView, clickableViews);
    }

    /**
     * Mirrors populateGoBackUnifiedAd for the no-save dialog: it registers the asset views, fills
     * them with the same null-check rules and binds the ad last.
     */
    public final void populateNoSaveUnifiedAd(final com.google.android.gms.ads.formats.UnifiedNativeAd ad, final UnifiedNativeAdView adView) {
        // Asset views are registered before any content is set or the ad is bound.
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        // A missing body is set INVISIBLE and keeps its space; only a missing icon is set GONE.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Bound last, after all asset views are set, as in populateGoBackUnifiedAd.
        adView.setNativeAd(ad);
        final com.google.android.gms.ads.VideoController videoController = ad.getVideoController();
        // The lifecycle callback is attached only for ads with video; its end handler only defers
        // to the base class.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
}
