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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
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
 * Screen that plays the rendered video from the intent's path, saves it to an output path on
 * request, shares it to chosen apps, and leads back to the main screen after an ad. All of it runs
 * on the main thread.
 */
public class MYPICPVMZ_SaveVideoActivity extends MYPICPVMZ_BaseActivity {

    public Handler pauseHandler;
    public InterstitialAd interstitialAd;
    public EffectInfo displayConfig;
    public com.google.android.gms.ads.InterstitialAd secondAd;
    public NativeAdLayout nativeAdContainer;
    public NativeAd nativeAd;
    public NativeAd noSaveNativeAd;
    public LinearLayout nativeAdView;
    public LinearLayout bannerContainer;
    public String savedPath;
    public boolean playing;
    public com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd;
    public boolean isSaved;
    public ImageView playIcon;
    public ImageView whatsappButton;
    public ImageView moreButton;
    public ImageView pauseIcon;
    public Dialog goBackDialog;
    public Dialog noSaveDialog;
    public CardView playerCard;
    public PlayerView playerView;
    public Handler adHandler;
    public long positionMs;
    public com.google.android.gms.ads.InterstitialAd firstAd;
    public Handler hideHandler;
    public ImageView downloadButton;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public ExtractorsFactory extractorsFactory;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public MediaSource mediaSource;
    public int windowIndex;
    public ImageView facebookButton ;
    public ImageView instagramButton;
    public String videoPath2 = "";

    public MYPICPVMZ_SaveVideoActivity() {
        this.hideHandler = new Handler();
        this.pauseHandler = new Handler();
        this.windowIndex = 0;
        this.playing = true;
        this.isSaved = false;
        this.positionMs = 0L;
        this.adHandler = new Handler();
        this.videoPath2 = "";
    }

    public static void showUnifiedAdInGoBackDialog(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity, final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView unifiedNativeAdView) {
        mypicpvmzSaveActivity.populateUnifiedAd(unifiedNativeAd, unifiedNativeAdView);
    }

    public static void showUnifiedAdInNoSaveDialog(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity, final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd, final UnifiedNativeAdView unifiedNativeAdView) {
        mypicpvmzSaveActivity.populateSecondUnifiedAd(unifiedNativeAd, unifiedNativeAdView);
    }

    public static void retryGoBackNativeAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        mypicpvmzSaveActivity.loadGoBackNativeAd();
    }

    public static void retryNoSaveNativeAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        mypicpvmzSaveActivity.loadNoSaveNativeAd();
    }

    public static void showNativeAdInNoSaveDialog(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity, final NativeAd nativeAd) {
        mypicpvmzSaveActivity.populateSecondNativeAd(nativeAd);
    }

    public static void showNativeAdInGoBackDialog(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity, final NativeAd nativeAd) {
        mypicpvmzSaveActivity.populateNativeAd(nativeAd);
    }

    /**
     * Facebook native ad shown in the no-save dialog. It is used only after the unified ad for
     * that dialog fails to load.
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
                    MYPICPVMZ_SaveVideoActivity.showNativeAdInNoSaveDialog(MYPICPVMZ_SaveVideoActivity.this, noSaveNativeAd);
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
        noSaveNativeAd.loadAd();
    }

    @SuppressLint({"WrongConstant"})
    public void showAdAndOpenMain() {
        firstAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Requests a fresh ad after this one closes, so a later call can find one ready.
                // Then it opens the main screen, clearing the task.
                MYPICPVMZ_SaveVideoActivity.getFirstAd(MYPICPVMZ_SaveVideoActivity.this).loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.setFlags(268468224);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }
        });
        secondAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                MYPICPVMZ_SaveVideoActivity.getSecondAd(MYPICPVMZ_SaveVideoActivity.this).loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                // Same task-clearing flags as the firstAd handler above.
                intent.setFlags(268468224);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }
        });
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(final Ad ad) {
            }

            public void onAdLoaded(final Ad ad) {
            }

            public void onError(final Ad ad, final AdError adError) {
            }

            public void onInterstitialDismissed(final Ad ad) {
                // Reloads before leaving, like the other two close handlers, and uses the same
                // task-clearing flags.
                MYPICPVMZ_SaveVideoActivity.getInterstitialAd(MYPICPVMZ_SaveVideoActivity.this).loadAd();
                final Intent intent = new Intent(MYPICPVMZ_SaveVideoActivity.this, MYPICPVMZ_MainActivity.class);
                intent.setFlags(268468224);
                MYPICPVMZ_SaveVideoActivity.this.startActivity(intent);
            }

            public void onInterstitialDisplayed(final Ad ad) {
            }

            public void onLoggingImpression(final Ad ad) {
            }
        });
        // Order of preference is firstAd, then secondAd, then the Facebook interstitial. Only one
        // is shown per call. If none is ready, the main screen opens at once, so the user is never
        // stuck here waiting for an ad.
        if (this.firstAd.isLoaded()) {
            this.firstAd.show();
        } else if (this.secondAd.isLoaded()) {
            this.secondAd.show();
        } else if (this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        } else {
            final Intent intent = new Intent(this, MYPICPVMZ_MainActivity.class);
            intent.setFlags(268468224);
            this.startActivity(intent);
        }
    }

    /**
     * Does nothing while player is null. The play icon flashes for 1000 ms and then hides.
     */
    public void pausePlayback() {
        if (this.player != null) {
            this.pauseIcon.setVisibility(8);
            this.playIcon.setVisibility(0);
            this.player.setPlayWhenReady(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MYPICPVMZ_SaveVideoActivity.this.playIcon.setVisibility(8);
                }
            }, 1000L);
        }
    }

    /**
     * Shows the pause icon for 1000 ms and then hides it.
     */
    public void resumePlayback() {
        this.playIcon.setVisibility(8);
        this.pauseIcon.setVisibility(0);
        this.player.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MYPICPVMZ_SaveVideoActivity.this.pauseIcon.setVisibility(8);
            }
        }, 1000L);
    }

    public final void loadGoBackDialogAd() {
        final AdLoader.Builder adLoader = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.nativeAdUnitId);
        adLoader.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                // Before the unified ad is taken, any Facebook native ad this dialog holds in
                // nativeAd is destroyed.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                MYPICPVMZ_SaveVideoActivity.this.unifiedNativeAd = unifiedNativeAd;
                final FrameLayout frameLayout = (FrameLayout) goBackDialog.findViewById(R.id.fl_adplaceholder4);
                final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) MYPICPVMZ_SaveVideoActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                MYPICPVMZ_SaveVideoActivity.showUnifiedAdInGoBackDialog(MYPICPVMZ_SaveVideoActivity.this, unifiedNativeAd, unifiedNativeAdView);
                // Existing children are cleared so a reload replaces the shown ad instead of
                // stacking under it.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        final VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        final VideoOptions videoOptions = videoOptionsBuilder.build();
        final com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        adLoader.withNativeAdOptions(nativeAdOptionsBuilder.build());
        // On load failure this falls back to the Facebook native ad through retryGoBackNativeAd.
        adLoader.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int n) {
                MYPICPVMZ_SaveVideoActivity.retryGoBackNativeAd(MYPICPVMZ_SaveVideoActivity.this);
            }
        });
        adLoader.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public final void loadNoSaveDialogAd() {
        final AdLoader.Builder adLoader = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.nativeAdUnitId);
        adLoader.forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
                if (noSaveNativeAd != null) {
                    noSaveNativeAd.destroy();
                }
                MYPICPVMZ_SaveVideoActivity.this.unifiedNativeAd = unifiedNativeAd;
                // Same as the go-back loader, but it fills fl_adplaceholder5 inside noSaveDialog.
                final FrameLayout frameLayout = (FrameLayout) noSaveDialog.findViewById(R.id.fl_adplaceholder5);
                final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) MYPICPVMZ_SaveVideoActivity.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                MYPICPVMZ_SaveVideoActivity.showUnifiedAdInNoSaveDialog(MYPICPVMZ_SaveVideoActivity.this, unifiedNativeAd, unifiedNativeAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        final VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        final VideoOptions videoOptions = videoOptionsBuilder.build();
        final com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        adLoader.withNativeAdOptions(nativeAdOptionsBuilder.build());
        // On load failure this falls back to the Facebook native ad through retryNoSaveNativeAd.
        adLoader.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(final int n) {
                MYPICPVMZ_SaveVideoActivity.retryNoSaveNativeAd(MYPICPVMZ_SaveVideoActivity.this);
            }
        });
        adLoader.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    public void saveVideo() {
        try {
            // The flag is raised only once the copy is made. An IOException caught below leaves it
            // down, and nothing is shared or reported as saved.
            this.savedPath = FileUtils.createOutputPath(this);
            FileUtils.copyFile(this.videoPath2, this.savedPath);
            this.isSaved = true;
            FileUtils.scanFile(this, new File(this.savedPath));
            final boolean delete = new File(this.videoPath2).delete();
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(delete);
            // The source file was just deleted, so from here on videoPath2 must name the saved
            // copy. The download toast and the player both read it.
            this.videoPath2 = this.savedPath;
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
        try {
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
            this.player = ExoPlayerFactory.newSimpleInstance(this, this.trackSelector);
        } catch (Exception ex) {
            new StringBuilder().append("exp_player").append(ex.toString());
        }
        this.dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        this.extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        final Uri parse = Uri.parse(this.videoPath2);
        // A path naming an existing local file is read through q. Anything else goes through the s
        // factory created above.
        if (new File(parse.toString()).exists()) {
            this.mediaSource = new ExtractorMediaSource(parse, new DefaultDataSourceFactory(this, "ua"), new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null);
        } else {
            this.mediaSource = new ExtractorMediaSource(Uri.parse(this.videoPath2), this.dataSourceFactory, this.extractorsFactory, null, null);
        }
        this.playerView.setPlayer(this.player);
        this.player.prepare(this.mediaSource, true, false);
        this.player.setPlayWhenReady(true);
        this.setupPlayerListener();
    }

    public void setupPlayerListener() {
        this.player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onPositionDiscontinuity(final int n) {
            }

            @Override
            public void onTracksChanged(final TrackGroupArray trackGroupArray, final com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            }

            @Override
            public void onTimelineChanged(final Timeline timeline, final Object o, final int n) {
            }

            @Override
            public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException error) {
            }

            @Override
            public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
            }

            @Override
            public void onLoadingChanged(final boolean b) {
            }

            @Override
            public void onPlayerStateChanged(final boolean b, final int n) {
                try {
                    if (MYPICPVMZ_SaveVideoActivity.this.player != null) {
                        // States 2 and 3 are ignored. Only state 4 acts, and it loops the video
                        // from its start.
                        if (n != 2 && n != 3) {
                            // playback ended: restart from the beginning
                            if (n == 4) {
                                // Checked again because saveVideo briefly nulls player while it
                                // rebuilds.
                                if (MYPICPVMZ_SaveVideoActivity.this.player != null) {
                                    MYPICPVMZ_SaveVideoActivity.this.positionMs = 0L;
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
            public void onRepeatModeChanged(final int n) {
            }

            @Override
            public void onShuffleModeEnabledChanged(final boolean b) {
            }
        });
        // windowIndex and positionMs are always 0 in this class. The constructor sets them and
        // only the end-of-playback branch writes positionMs, again with 0.
        this.player.seekTo(this.windowIndex, this.positionMs);
        this.player.prepare(this.mediaSource, true, false);
    }

    public void adjustPlayerWidth() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int n = displayMetrics.widthPixels - FileUtils.dpToPx(this, 32.0f);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.playerCard.getLayoutParams();
        layoutParams.width = n;
        // For example, a 1080 px wide screen less a 96 px inset gives 984, so the card is 984 x
        // 553. Integer division drops the .5 of 9/16.
        layoutParams.height = n * 9 / 16;
        this.playerCard.setLayoutParams(layoutParams);
    }

    public void adjustPlayerHeight() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int n = displayMetrics.heightPixels - FileUtils.dpToPx(this, 254.0f);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.playerCard.getLayoutParams();
        // For example, a 1920 px tall screen less a 762 px inset gives 1158, so the card is 651 x
        // 1158. That is 9:16 with the fraction truncated.
        layoutParams.width = n * 9 / 16;
        layoutParams.height = n;
        this.playerCard.setLayoutParams(layoutParams);
    }

    /**
     * The dialog cannot be cancelled, so playback stays held until one of its buttons is pressed.
     */
    public void showGoBackDialog() {
        this.player.setPlayWhenReady(false);
        this.goBackDialog.show();
    }

    public final void populateNativeAd(final NativeAd nativeAd2) {
        // The ad is detached from any earlier views before it is registered again on the freshly
        // inflated layout.
        nativeAd2.unregisterView();
        nativeAdContainer = (NativeAdLayout) goBackDialog.findViewById(R.id.native_ad_containers4);
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unitmain, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        final AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        final TextView textView = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        final MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        final TextView textView2 = (TextView) this.nativeAdView.findViewById(R.id.native_ad_social_context);
        final TextView textView3 = (TextView) this.nativeAdView.findViewById(R.id.native_ad_body);
        final TextView textView4 = (TextView) this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button button = (Button) this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        textView.setText(nativeAd2.getAdvertiserName());
        textView3.setText(nativeAd2.getAdBodyText());
        textView2.setText(nativeAd2.getAdSocialContext());
        byte visibility;
        if (nativeAd2.hasCallToAction()) {
            visibility = 0;
        } else {
            // 4 is INVISIBLE. The button keeps its space, so the layout does not shift when an ad
            // has no call to action.
            visibility = 4;
        }
        button.setVisibility((int) visibility);
        button.setText(nativeAd2.getAdCallToAction());
        textView4.setText(nativeAd2.getSponsoredTranslation());
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(textView);
        clickableViews.add(button);
        // Only the title and the button are passed as clickable. The media and icon views go in
        // their own arguments.
        nativeAd2.registerViewForInteraction(this.nativeAdView, mediaView, adIconView, clickableViews);
    }

    public final void populateUnifiedAd(final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd2, final UnifiedNativeAdView nativeAdView2) {
        nativeAdView2.setMediaView((com.google.android.gms.ads.formats.MediaView) nativeAdView2.findViewById(R.id.ad_media));
        nativeAdView2.setHeadlineView(nativeAdView2.findViewById(R.id.ad_headline));
        nativeAdView2.setBodyView(nativeAdView2.findViewById(R.id.ad_body));
        nativeAdView2.setCallToActionView(nativeAdView2.findViewById(R.id.ad_call_to_action));
        nativeAdView2.setIconView(nativeAdView2.findViewById(R.id.ad_app_icon));
        nativeAdView2.setPriceView(nativeAdView2.findViewById(R.id.ad_price));
        nativeAdView2.setStarRatingView(nativeAdView2.findViewById(R.id.ad_stars));
        nativeAdView2.setStoreView(nativeAdView2.findViewById(R.id.ad_store));
        nativeAdView2.setAdvertiserView(nativeAdView2.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView2.getHeadlineView()).setText(unifiedNativeAd2.getHeadline());
        if (unifiedNativeAd2.getBody() == null) {
            // Missing text assets are set INVISIBLE (4) and keep their space. Only the icon below
            // is set GONE (8).
            nativeAdView2.getBodyView().setVisibility(4);
        } else {
            nativeAdView2.getBodyView().setVisibility(0);
            ((TextView) nativeAdView2.getBodyView()).setText(unifiedNativeAd2.getBody());
        }
        if (unifiedNativeAd2.getCallToAction() == null) {
            nativeAdView2.getCallToActionView().setVisibility(4);
        } else {
            nativeAdView2.getCallToActionView().setVisibility(0);
            ((Button) nativeAdView2.getCallToActionView()).setText(unifiedNativeAd2.getCallToAction());
        }
        if (unifiedNativeAd2.getIcon() == null) {
            nativeAdView2.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAdView2.getIconView()).setImageDrawable(unifiedNativeAd2.getIcon().getDrawable());
            nativeAdView2.getIconView().setVisibility(0);
        }
        if (unifiedNativeAd2.getPrice() == null) {
            nativeAdView2.getPriceView().setVisibility(4);
        } else {
            nativeAdView2.getPriceView().setVisibility(0);
            ((TextView) nativeAdView2.getPriceView()).setText(unifiedNativeAd2.getPrice());
        }
        if (unifiedNativeAd2.getStore() == null) {
            nativeAdView2.getStoreView().setVisibility(4);
        } else {
            nativeAdView2.getStoreView().setVisibility(0);
            ((TextView) nativeAdView2.getStoreView()).setText(unifiedNativeAd2.getStore());
        }
        if (unifiedNativeAd2.getStarRating() == null) {
            nativeAdView2.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAdView2.getStarRatingView()).setRating(unifiedNativeAd2.getStarRating().floatValue());
            nativeAdView2.getStarRatingView().setVisibility(0);
        }
        if (unifiedNativeAd2.getAdvertiser() == null) {
            nativeAdView2.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) nativeAdView2.getAdvertiserView()).setText(unifiedNativeAd2.getAdvertiser());
            nativeAdView2.getAdvertiserView().setVisibility(0);
        }
        // Comes after every asset view is assigned and filled, so the binding sees the final
        // views.
        nativeAdView2.setNativeAd(unifiedNativeAd2);
        final com.google.android.gms.ads.VideoController videoController = unifiedNativeAd2.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareVideoTo(final String s) {
        if (!this.isSaved) {
            this.saveVideo();
        }
        if (!this.isSaved) {
            return;
        }
        // The authority string must match the FileProvider declared for this app. savedPath must
        // already be set, which the save above ensures on first use.
        final Uri uri = FileProvider.getUriForFile(this, "com.ralviria.mypiclyricalvideo.lyrically", new File(this.savedPath));
        // If the target package has no launch intent, the method returns without any message. The
        // toast below appears only when starting the chooser throws.
        if (this.getPackageManager().getLaunchIntentForPackage(s) != null) {
            try {
                final Intent intent = new Intent("android.intent.action.SEND");
                // The chooser wraps an intent limited to this one package. Toast length 0 below is
                // LENGTH_SHORT.
                intent.setPackage(s);
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.putExtra("android.intent.extra.TEXT", AppShareInfo.shareMessage + " " + AppShareInfo.shareLink);
                intent.setType("video/*");
                this.startActivity(Intent.createChooser(intent, "Share...."));
            } catch (Exception ex) {
                Toast.makeText(this, "App Not Installed", 0).show();
                new StringBuilder().append("").append(ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.showGoBackDialog();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_save);
        // 128 is FLAG_KEEP_SCREEN_ON, which keeps the display on while this screen is showing.
        this.getWindow().addFlags(128);
        this.initAds2();
        this.initBannerAd();
        this.downloadButton = (ImageView) this.findViewById(R.id.iv_download);
        final Space space = (Space) this.findViewById(R.id.space_start);
        this.pauseIcon = (ImageView) this.findViewById(R.id.iv_pause);
        this.playIcon = (ImageView) this.findViewById(R.id.iv_play);
        this.playerCard = (CardView) this.findViewById(R.id.cv_player_parent);
        this.playerView = (PlayerView) this.findViewById(R.id.pv_video_player);
        final CardView cardView = (CardView) this.findViewById(R.id.cv_next);
        final Button button = (Button) this.findViewById(R.id.bt_full_player);
        ActivityHelper.init(this);
        // pendingEffect must be set before this screen starts. A null here fails at getVideoWidth
        // below.
        this.displayConfig = MYPICPVMZ_BaseActivity.pendingEffect;
        // Replaces the "" default. Everything that plays, copies or deletes the video uses this
        // path.
        videoPath2 = getIntent().getStringExtra(AppShareInfo.videoPathKey);
        // a 540 px wide video is portrait: fit the player to the screen height
        if (this.displayConfig.getVideoWidth() == 540) {
            this.adjustPlayerHeight();
        } else {
            this.adjustPlayerWidth();
        }
        // Each dialog sets its content view before starting its ad load. The load callbacks look
        // up their placeholder inside that dialog.
        this.setupNoSaveDialog();
        this.setupGoBackDialog();
        this.initPlayer();
        this.setupShareButtons();

        cardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // A saved video leaves straight away through an ad. An unsaved one pauses playback
                // and asks first.
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
                } else {
                    MYPICPVMZ_SaveVideoActivity.this.pausePlayback();
                    MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.show();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (MYPICPVMZ_SaveVideoActivity.this.playing) {
                    MYPICPVMZ_SaveVideoActivity.this.pausePlayback();
                } else {
                    MYPICPVMZ_SaveVideoActivity.this.resumePlayback();
                }
                // Flipped after the call. Because playing starts true, the first tap goes to
                // pausePlayback.
                MYPICPVMZ_SaveVideoActivity.this.playing ^= true;
            }
        });
        ((ImageButton) findViewById(R.id.iv_backs)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.showGoBackDialog();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final StringBuilder message;
                // Toast length 1 is LENGTH_LONG. After a successful save, videoPath2 equals
                // savedPath, so both branches show the saved location.
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    message = new StringBuilder().append(MYPICPVMZ_SaveVideoActivity.this.getString(R.string.video_is_saved)).append(" ").append(MYPICPVMZ_SaveVideoActivity.this.videoPath2);
                } else {
                    MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                    if (!MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                        return;
                    }
                    message = new StringBuilder().append("Video Saved to ").append(MYPICPVMZ_SaveVideoActivity.this.videoPath2);
                }
                (Toast.makeText(MYPICPVMZ_SaveVideoActivity.this, message.toString(), 1)).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears anything still queued on the three handlers once the screen is destroyed, and
        // releases the player however the screen was closed.
        this.hideHandler.removeCallbacksAndMessages(null);
        this.adHandler.removeCallbacksAndMessages(null);
        this.pauseHandler.removeCallbacksAndMessages(null);
        if (this.player != null) {
            this.player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also shows the brief play-icon flash whenever the screen loses focus.
        this.pausePlayback();
    }

    public final void initBannerAd() {
        this.bannerContainer = (LinearLayout) this.findViewById(R.id.banner_container9);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(MYPICPVMZ_MoreAppActivity.bannerAdUnitId);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // The Facebook banner is built up front but loaded only when the AdMob banner fails.
        final com.facebook.ads.AdView adView2 = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerPlacementId, AdSize.BANNER_HEIGHT_50);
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
                adView2.loadAd();
                if (adView2.getParent() == null) {
                    bannerContainer.addView(adView2);
                }
            }
        });
    }

    public void releaseAndFinish() {
        // Playback is held first, then the player is released, and only then does the screen
        // finish.
        this.pausePlayback();
        this.player.setPlayWhenReady(false);
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }
        this.finish();
    }

    /**
     * Feature 1 is FEATURE_NO_TITLE. The dialog is not cancelable, so only Save or Cancel can
     * close it.
     */
    public void setupNoSaveDialog() {
        (this.noSaveDialog = new Dialog(this)).requestWindowFeature(1);
        this.noSaveDialog.setContentView(R.layout.dialog_without_save);
        this.loadNoSaveDialogAd();
        this.noSaveDialog.setCancelable(false);
        ((Button) this.noSaveDialog.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.dismiss();
                // Leaves without saving. The file at videoPath2 is neither copied nor deleted.
                MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
            }
        });
        ((Button) this.noSaveDialog.findViewById(R.id.bt_save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The dialog is dismissed first, then the video is saved before the ad and main
                // screen follow. The save must finish before navigating away.
                MYPICPVMZ_SaveVideoActivity.this.noSaveDialog.dismiss();
                MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                MYPICPVMZ_SaveVideoActivity.this.showAdAndOpenMain();
            }
        });
    }

    /**
     * Feature 1 is FEATURE_NO_TITLE. The dialog is not cancelable, so only its two buttons close
     * it.
     */
    public void setupGoBackDialog() {
        (this.goBackDialog = new Dialog(this)).requestWindowFeature(1);
        this.goBackDialog.setContentView(R.layout.dialog_go_back);
        this.loadGoBackDialogAd();
        this.goBackDialog.setCancelable(false);
        ((Button) this.goBackDialog.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.goBackDialog.dismiss();
                // Undoes the player.c(false) made in showGoBackDialog.
                MYPICPVMZ_SaveVideoActivity.this.player.setPlayWhenReady(true);
            }
        });
        ((Button) this.goBackDialog.findViewById(R.id.bt_yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.goBackDialog.dismiss();
                // Yes releases the player and finishes this screen instead of returning to the
                // main screen.
                MYPICPVMZ_SaveVideoActivity.this.releaseAndFinish();
            }
        });
    }

    public void setupShareButtons() {
        this.whatsappButton = (ImageView) this.findViewById(R.id.iv_whatsapp);
        this.facebookButton = (ImageView) this.findViewById(R.id.iv_facebook);
        this.instagramButton = (ImageView) this.findViewById(R.id.iv_instagram);
        this.moreButton = (ImageView) this.findViewById(R.id.iv_more);
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.whatsapp");
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.facebook.katana");
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Saves first so that savedPath exists before it is handed to shareFile.
                if (!MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.saveVideo();
                }
                if (MYPICPVMZ_SaveVideoActivity.this.isSaved) {
                    MYPICPVMZ_SaveVideoActivity.this.shareFile(MYPICPVMZ_SaveVideoActivity.this.savedPath);
                }
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MYPICPVMZ_SaveVideoActivity.this.shareVideoTo("com.instagram.android");
            }
        });
    }

    /**
     * All three ads are requested at creation so that showAdAndOpenMain can find one ready.
     * firstAd and secondAd use separate unit IDs.
     */
    public final void initAds2() {
        this.firstAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.firstAd.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdUnitId);
        firstAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        this.secondAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.secondAd.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdUnitId2);
        secondAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        this.interstitialAd = new InterstitialAd(this, MYPICPVMZ_MoreAppActivity.fbInterstitialPlacementId);
        this.interstitialAd.loadAd();
    }

    /**
     * Facebook native ad shown in the go-back dialog. It is used only after the unified ad for
     * that dialog fails to load.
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
                    MYPICPVMZ_SaveVideoActivity.showNativeAdInGoBackDialog(MYPICPVMZ_SaveVideoActivity.this, nativeAd);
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
        nativeAd.loadAd();
    }

    /**
     * Static accessors used by the anonymous listeners to reach the ad fields.
     */
    public static com.google.android.gms.ads.InterstitialAd getFirstAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        return mypicpvmzSaveActivity.firstAd;
    }

    public static com.google.android.gms.ads.InterstitialAd getSecondAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        return mypicpvmzSaveActivity.secondAd;
    }

    public static InterstitialAd getInterstitialAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        return mypicpvmzSaveActivity.interstitialAd;
    }

    public static NativeAd getNativeAd(final MYPICPVMZ_SaveVideoActivity mypicpvmzSaveActivity) {
        return mypicpvmzSaveActivity.nativeAd;
    }

    public final void populateSecondNativeAd(final NativeAd nativeAd2) {
        nativeAd2.unregisterView();
        nativeAdContainer = (NativeAdLayout) noSaveDialog.findViewById(R.id.native_ad_containers5);
        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_unitmain, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        final AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        final TextView textView = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        final MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        final TextView textView2 = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        final TextView textView3 = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        final TextView textView4 = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        final Button button = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
        textView.setText(nativeAd2.getAdvertiserName());
        textView3.setText(nativeAd2.getAdBodyText());
        textView2.setText(nativeAd2.getAdSocialContext());
        byte visibility;
        if (nativeAd2.hasCallToAction()) {
            visibility = 0;
        } else {
            visibility = 4;
        }
        // Same as the go-back layout: 0 is VISIBLE, and 4 is INVISIBLE so the button keeps its
        // space.
        button.setVisibility((int) visibility);
        button.setText(nativeAd2.getAdCallToAction());
        textView4.setText(nativeAd2.getSponsoredTranslation());
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(textView);
        clickableViews.add(button);
        nativeAd2.registerViewForInteraction(nativeAdView, mediaView, adIconView, clickableViews);
    }

    public final void populateSecondUnifiedAd(final com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd2, final UnifiedNativeAdView nativeAdView2) {
        nativeAdView2.setMediaView((com.google.android.gms.ads.formats.MediaView) nativeAdView2.findViewById(R.id.ad_media));
        nativeAdView2.setHeadlineView(nativeAdView2.findViewById(R.id.ad_headline));
        nativeAdView2.setBodyView(nativeAdView2.findViewById(R.id.ad_body));
        nativeAdView2.setCallToActionView(nativeAdView2.findViewById(R.id.ad_call_to_action));
        nativeAdView2.setIconView(nativeAdView2.findViewById(R.id.ad_app_icon));
        nativeAdView2.setPriceView(nativeAdView2.findViewById(R.id.ad_price));
        nativeAdView2.setStarRatingView(nativeAdView2.findViewById(R.id.ad_stars));
        nativeAdView2.setStoreView(nativeAdView2.findViewById(R.id.ad_store));
        nativeAdView2.setAdvertiserView(nativeAdView2.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView2.getHeadlineView()).setText(unifiedNativeAd2.getHeadline());
        if (unifiedNativeAd2.getBody() == null) {
            nativeAdView2.getBodyView().setVisibility(4);
        } else {
            nativeAdView2.getBodyView().setVisibility(0);
            ((TextView) nativeAdView2.getBodyView()).setText(unifiedNativeAd2.getBody());
        }
        if (unifiedNativeAd2.getCallToAction() == null) {
            nativeAdView2.getCallToActionView().setVisibility(4);
        } else {
            nativeAdView2.getCallToActionView().setVisibility(0);
            ((Button) nativeAdView2.getCallToActionView()).setText(unifiedNativeAd2.getCallToAction());
        }
        if (unifiedNativeAd2.getIcon() == null) {
            nativeAdView2.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAdView2.getIconView()).setImageDrawable(unifiedNativeAd2.getIcon().getDrawable());
            nativeAdView2.getIconView().setVisibility(0);
        }
        if (unifiedNativeAd2.getPrice() == null) {
            nativeAdView2.getPriceView().setVisibility(4);
        } else {
            nativeAdView2.getPriceView().setVisibility(0);
            ((TextView) nativeAdView2.getPriceView()).setText(unifiedNativeAd2.getPrice());
        }
        if (unifiedNativeAd2.getStore() == null) {
            nativeAdView2.getStoreView().setVisibility(4);
        } else {
            nativeAdView2.getStoreView().setVisibility(0);
            ((TextView) nativeAdView2.getStoreView()).setText(unifiedNativeAd2.getStore());
        }
        if (unifiedNativeAd2.getStarRating() == null) {
            nativeAdView2.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAdView2.getStarRatingView()).setRating(unifiedNativeAd2.getStarRating().floatValue());
            nativeAdView2.getStarRatingView().setVisibility(0);
        }
        if (unifiedNativeAd2.getAdvertiser() == null) {
            nativeAdView2.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) nativeAdView2.getAdvertiserView()).setText(unifiedNativeAd2.getAdvertiser());
            nativeAdView2.getAdvertiserView().setVisibility(0);
        }
        // Bound last, after all asset views are set, as in populateUnifiedAd.
        nativeAdView2.setNativeAd(unifiedNativeAd2);
        final com.google.android.gms.ads.VideoController videoController = unifiedNativeAd2.getVideoController();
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
