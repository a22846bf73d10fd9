/*
 * Lets the user put their own photos and music into a video template stored under the effects
 * directory, previews the template's sample video, and renders a new video with ffmpeg. onCreate
 * wires the views, the two dialogs and the ads, then MediaLoadTask scans the template folder on a
 * background thread for the sample video, the image files and a JSON description (systemLog), and
 * afterwards sizes and starts the preview player. Picking a photo goes through the system chooser
 * and UCrop and replaces one entry of imagePaths; picking music fills selectedAudio and startTime.
 * The create button, often only after an interstitial closes, either builds ffmpeg arguments from
 * systemLog, imagePaths and selectedAudio or, once renderSucceeded is set, reopens outputPath.
 * pickerType and renderSucceeded are the shared state that tells every ad close listener which
 * action to continue with.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import adapter.ImageSelectAdapter;
import app.model.AudioInfo;
import app.model.EffectInfo;
import app.utils.FileUtils;
import app.utils.TextFileReader;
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
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralviria.mypiclyricalvideo.EffectVideoApplication;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the base activity, which supplies pendingEffect, openMusicList and startSavedVideo as
 * they are used below.
 */
public class MYPICPVMZ_VideoCreatingActivity extends MYPICPVMZ_BaseActivity {
    /**
     * Request code for the audio list; onActivityResult tells it apart from 1, used by the image
     * picker, and UCrop.REQUEST_CROP, used by the cropper.
     */
    public static int requestCodeAudio = 11;
    /**
     * Intent extra under which the audio list returns the start time; the value is passed to
     * ffmpeg after -ss.
     */
    public static String startTimeExtraKey = "start_time";
    public TextView tvChangeMusic;
    public Handler mainHandler = new Handler();
    /**
     * Crop aspect ratio read by startImageCrop; it stays 16:9 unless sizePortraitPreview switches
     * it to 9:16.
     */
    public float aspectWidth = 16f, aspectHeight = 9f;
    public Handler previewHandler = new Handler();
    /**
     * Set by buildFfmpegArgs to the file ffmpeg writes, and handed to startSavedVideo by
     * openRenderedVideo; empty until the first build.
     */
    public String outputPath = "";
    /**
     * Parsed template description read by MediaLoadTask; buildFfmpegArgs reads initial_inputs,
     * images and the one-letter sections from it. It stays null if the folder has no system_log
     * file or the file fails to parse.
     */
    public JSONObject systemLog;
    /**
     * Template settings taken from pendingEffect in onCreate; supply the name, duration, video URL
     * and width.
     */
    public EffectInfo videoSettings;
    /**
     * Progress ring inside creatingDialog; the ffmpeg progress callback sets it as a percentage
     * and openRenderedVideo resets it to 0.
     */
    public CircleProgressView circleProgress;
    /**
     * Template folder, built from the effects directory plus videoFolderName.
     */
    public File videoDir;
    public FrameLayout musicLayout;
    public FFmpeg ffmpeg;
    public RecyclerView imageRecyclerView;
    public SimpleExoPlayer player;
    public CardView playerParent;
    public TrackSelector trackSelector;
    /**
     * Seek target for the player; the window stays 0 and the position is reset to 0 when playback
     * ends.
     */
    public int currentWindowIndex = 0;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public ExtractorsFactory extractorsFactory;
    public MediaSource mediaSource;
    /**
     * Folder name derived from the template name; used both to scan the folder and to resolve
     * input files in buildFfmpegArgs.
     */
    public String videoFolderName = "";
    /**
     * Image file paths in the order ffmpeg consumes them: entry i is the file for entry i of the
     * template's images array. Filled by MediaLoadTask and changed one slot at a time by
     * handleCropResult.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ImageSelectAdapter imageAdapter;
    /**
     * True while the preview overlay is hidden and the player runs; the toggle button flips it
     * after each press.
     */
    public boolean previewVisible = true;
    public Dialog exitDialog;
    public Dialog creatingDialog;
    /**
     * Set by an ffmpeg callback; it routes the next create press to openRenderedVideo.
     */
    public boolean renderSucceeded = false;
    public long playbackPosition = 0L;
    public PlayerView playerView;
    public Handler playerHandler = new Handler();
    public String startTime = "";
    public AudioInfo selectedAudio;
    public RelativeLayout previewLayout;
    public LinearLayout musicSelectionLayout;
    /**
     * Slot that the next picked and cropped image replaces; set by pickImage and read by
     * startImageCrop and handleCropResult.
     */
    public int selectedImageIndex = 0;
    /**
     * Template length in seconds; 23 until MediaLoadTask reads the template's own value. It is the
     * denominator of the progress percentage and is sent to the audio list as DURATION.
     */
    public int durationSeconds = 23;
    /**
     * Preview source: starts as the template's video URL and is replaced by a local output.mp4
     * when the template folder has one.
     */
    public String previewVideoPath = "";
    /**
     * The two AdMob interstitials and the Facebook one below are tried in that order before each
     * action; see initInterstitialAds.
     */
    public com.google.android.gms.ads.InterstitialAd firstInterstitial;
    public com.google.android.gms.ads.InterstitialAd secondInterstitial;
    public InterstitialAd interstitialAd;
    public ImageView musicIcon;
    /**
     * Action the next interstitial close continues with: 0 nothing, 1 create the video, 2 open the
     * music list.
     */
    public int pickerType = 0;
    public CardView nextCreateCard;
    public LinearLayout bannerContainer;
    public NativeAdLayout nativeAdLayout;
    /**
     * Facebook native ads for creatingDialog and exitDialog, kept in separate fields so each load
     * listener only inflates into its own dialog.
     */
    public NativeAd nativeAd;
    public NativeAd exitNativeAd;
    public LinearLayout nativeAdView;
    /**
     * Last AdMob native ad loaded for either dialog; both AdMob loaders write this one field.
     */
    public UnifiedNativeAd unifiedNativeAd;

    /**
     * doInBackground fills videoFolderName, durationSeconds, previewVideoPath, imagePaths and
     * systemLog off the main thread; onPostExecute, back on the main thread, uses them to size the
     * preview, create the player and fill the image strip.
     */
    public class MediaLoadTask extends AsyncTask<Void, Void, Void> {
        public MediaLoadTask() {
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Void doInBackground(Void... voids) {
            // Runs on a worker thread; the fields set here are read by onPostExecute and later by
            // buildFfmpegArgs.
            videoFolderName = FileUtils.getFolderName(videoSettings.getName());
            durationSeconds = videoSettings.getDuration();
            videoDir = new File(FileUtils.getEffectsDir(MYPICPVMZ_VideoCreatingActivity.this) + videoFolderName);
            // A missing folder leaves imagePaths empty, systemLog null and previewVideoPath at the
            // URL set in onCreate.
            if (videoDir.exists()) {
                File[] files = videoDir.listFiles();
                for (File file : files) {
                    // Each file matches at most one branch: the exact name output.mp4 first, then
                    // any name containing image, then any containing system_log; all other files
                    // are skipped.
                    if (file.getName().equals("output.mp4")) {
                        previewVideoPath = file.getAbsolutePath();
                    } else if (file.getName().contains("image")) {
                        imagePaths.add(file.getAbsolutePath());
                    } else if (file.getName().contains("system_log")) {
                        try {
                            // A read or parse failure is only logged, leaving systemLog null.
                            systemLog = new JSONObject(TextFileReader.readFile(file.getAbsolutePath()));
                            Log.e("JSONObject", "" + systemLog);
                        } catch (Throwable e) {
                            Log.e("JSONParser>>>", Log.getStackTraceString(e));
                        }
                    }
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Void unused) {
            // A video width of 540 is treated as portrait; every other width gets the landscape
            // 16:9 sizing.
            if (videoSettings.getVideoWidth() == 540) {
                sizePortraitPreview();
            } else {
                sizeLandscapePreview();
            }
            // The player is created only here, after previewVideoPath may have been replaced by the
            // template's output.mp4.
            initPlayer();
            // An empty list is not pushed, so the adapter keeps its empty state.
            if (imagePaths.size() > 0) {
                imageAdapter.setImagePaths(imagePaths);
            }
        }
    }

    /**
     * Opens the audio list with the template length as DURATION; the chosen song returns to
     * onActivityResult under requestCodeAudio.
     */
    public void launchAudioList() {
        Intent intent = new Intent(MYPICPVMZ_VideoCreatingActivity.this, MYPICPVMZ_AudioListActivity.class);
        intent.putExtra("DURATION", durationSeconds);
        startActivityForResult(intent, requestCodeAudio);
    }

    /**
     * Builds the player, picks a data source by whether previewVideoPath names a local file, and
     * starts looping playback into playerView.
     */
    public void initPlayer() {
        try {
            // Bandwidth meter that reports no estimate
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                public long getBitrateEstimate() {
                    return 0;
                }
                public TransferListener getTransferListener() {
                    return null;
                }
                public void removeEventListener(BandwidthMeter.EventListener eventListener) {
                }
                public void addEventListener(Handler handler, BandwidthMeter.EventListener eventListener) {
                }
            }));
            // If creation throws, the error is logged and the player field keeps its earlier
            // value.
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();
        // The parsed path is checked as a plain file: an existing file is read through
        // DefaultDataSourceFactory, and anything else is fetched as an HTTP URL through
        // dataSourceFactory.
        Uri uri = Uri.parse(previewVideoPath);
        if (new File(uri.toString()).exists()) {
            mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        }
        playerView.setPlayer(player);
        // Prepares with resetPosition true and resetState false, then starts as soon as the media
        // is ready.
        player.prepare(mediaSource, true, false);
        // REPEAT_MODE_ALL loops the preview; the ended-state handler in addPlayerListener also
        // rewinds to the start.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        addPlayerListener();
    }

    /**
     * Stops any ffmpeg process still running, clears the progress ring and hands videoSettings and
     * outputPath to startSavedVideo from the base activity.
     */
    public void openRenderedVideo() {
        ffmpeg.killRunningProcesses();
        circleProgress.setValue(0f);
        startSavedVideo(videoSettings, outputPath);
    }

    /**
     * Shows the preview overlay and pauses playback; before the player exists it does nothing at
     * all. Called by the toggle button, onPause, buildFfmpegArgs and exitActivity.
     */
    public void showPreviewAndPause() {
        if (player != null) {
            previewLayout.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Hides the overlay even when player is null, but only resumes a player that exists.
     */
    public void hidePreviewAndPlay() {
        previewLayout.setVisibility(View.GONE);
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Fallback for creatingDialog when its AdMob native ad fails: loads a Facebook native ad into
     * nativeAd and inflates it into that dialog once loaded.
     */
    public final void loadCreatingNativeAd() {
        nativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // The exit dialog keeps its own ad in exitNativeAd. An ad that a later load of
                // this dialog has replaced in nativeAd is ignored here.
                if (nativeAd != null && nativeAd == ad) {
                    inflateNativeAdIntoCreatingDialog(nativeAd);
                }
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
        nativeAd.loadAd();
    }

    /**
     * Same flow as loadCreatingNativeAd for exitDialog; the ad lives in exitNativeAd so a load for
     * one dialog never lands in the other.
     */
    public final void loadExitNativeAd() {
        exitNativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativeId);
        exitNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // Ignores an ad that a newer call has already replaced in exitNativeAd.
                if (exitNativeAd != null && exitNativeAd == ad) {
                    inflateNativeAdIntoExitDialog(exitNativeAd);
                }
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
        exitNativeAd.loadAd();
    }

    /**
     * Registers a listener that only logs events except the ended state, then seeks to
     * currentWindowIndex and playbackPosition and prepares the same media source again.
     */
    public void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    // A null player ends handling before any seek is attempted.
                    if (player == null) {
                        return;
                    }
                    // Playback ended: rewind and play again
                    if (playbackState == Player.STATE_ENDED) {
                        if (player == null) {
                            return;
                        }
                        playbackPosition = 0;
                        player.seekTo(currentWindowIndex, playbackPosition);
                        player.setPlayWhenReady(true);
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
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }
        });
        // With the initial field values this seeks to window 0 at 0 ms.
        player.seekTo(currentWindowIndex, playbackPosition);
        player.prepare(mediaSource, true, false);
    }

    /**
     * Switches the music button to the button_shape background and a white icon tint once a song
     * has been chosen.
     */
    public void updateMusicIconTheme() {
        musicLayout.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.button_shape));
        musicIcon.setColorFilter(EffectVideoApplication.getContext().getResources().getColor(R.color.colorWhite));
    }

    /**
     * Fits a 16:9 preview to the screen width less dpToPx(32). Example: a 1080 px wide screen with
     * dpToPx returning 96 gives width 984 and height 984 * 9 / 16 = 553 after integer division.
     * The crop ratio keeps its 16:9 default.
     */
    public void sizeLandscapePreview() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int previewWidth = displayMetrics.widthPixels - FileUtils.dpToPx(this, 32.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        marginLayoutParams.width = previewWidth;
        marginLayoutParams.height = (previewWidth * 9) / 16;
        playerParent.setLayoutParams(marginLayoutParams);
        playerParent.setVisibility(View.VISIBLE);
    }

    /**
     * Fits a 9:16 preview to the screen height less dpToPx(254) and switches the crop ratio to
     * 9:16. Example: a 1920 px tall screen with dpToPx returning 762 gives height 1158 and width
     * 1158 * 9 / 16 = 651 after integer division.
     */
    public void sizePortraitPreview() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int previewHeight = displayMetrics.heightPixels - FileUtils.dpToPx(this, 254.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        marginLayoutParams.width = (previewHeight * 9) / 16;
        marginLayoutParams.height = previewHeight;
        playerParent.setLayoutParams(marginLayoutParams);
        playerParent.setVisibility(View.VISIBLE);
        aspectWidth = 9f;
        aspectHeight = 16f;
    }

    /**
     * Horizontal image strip; the adapter starts empty and is filled by MediaLoadTask and
     * handleCropResult.
     */
    public void setupImageRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageSelectAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Both the back arrow and the back key land here; the dialog is built not cancelable, so only
     * its two buttons close it.
     */
    public void showExitDialog() {
        // The player exists only once MediaLoadTask has finished.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        exitDialog.show();
    }

    /**
     * Modal because initCreatingDialog sets it not cancelable; the ffmpeg onSuccess or onFailure
     * callback dismisses it.
     */
    public void showCreatingDialog() {

        creatingDialog.show();
    }

    /**
     * Crops the chosen image into the crop directory as image<selectedImageIndex>.png at the
     * current aspect ratio; for slot 2 the file is image2.png. The result returns to
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startImageCrop(Uri uri) {
        UCrop cropper = UCrop.of(uri, Uri.parse(FileUtils.getCropDir(MYPICPVMZ_VideoCreatingActivity.this) + "image" + selectedImageIndex + ".png"));
        cropper.withAspectRatio(aspectWidth, aspectHeight);
        cropper.start(this);
    }

    /**
     * Builds the Facebook native ad view inside exitDialog's container and binds the ad's text to
     * it. Title and call-to-action are registered as clickable, with the media and icon views
     * passed separately.
     */
    public final void inflateNativeAdIntoExitDialog(NativeAd ad) {
        // Unregisters first, so ad is not still tied to a view from an earlier
        // registration.
        ad.unregisterView();
        // nativeAdLayout and nativeAdView are shared with the creating-dialog variant and hold
        // whichever view was inflated last.
        nativeAdLayout = exitDialog.findViewById(R.id.native_ad_containers4);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and added to the container on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                adIconView,
                clickableViews);
    }

    /**
     * Binds an AdMob unified native ad to the creatingDialog layout. Each asset view is first
     * registered on adView, then filled or hidden by a null check; a missing icon uses GONE and
     * takes no space, while other missing assets use INVISIBLE and keep theirs.
     */
    public final void fillUnifiedAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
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

        // setNativeAd comes after every asset view has been registered and filled, so the ad is
        // tied to these views.
        adView.setNativeAd(ad);
        VideoController videoController = ad.getVideoController();
        // Video callbacks are attached only when the ad carries video; onVideoEnd only calls the
        // default implementation.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Hands the argument array to ffmpeg. The callback converts progress lines into
     * circleProgress values, dismisses creatingDialog, or opens the rendered video.
     */
    public void runFfmpegCommand(String[] args) {
        // execute returns at once; the callbacks below run as ffmpeg reports progress and
        // completion.
        try {
            ffmpeg.execute(args, new ExecuteBinaryResponseHandler() {

                public void onProgress(String line) {
                    // Progress lines carry "time=hh:mm:ss.xx"; convert to a percentage of the duration
                    String time = new Scanner(line).findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (time != null) {
                        String[] timeParts = time.split(":");
                        // A zero duration skips the update, so no division by zero happens.
                        if (durationSeconds != 0) {
                            // Example: time=00:00:11.50 with durationSeconds 23 gives (0 * 3600 +
                            // 0 * 60 + 11.5) / 23 * 100 = 50. Hours and minutes must parse as
                            // integers; seconds may carry a fraction.
                            float percent = ((Integer.parseInt(timeParts[0]) * 3600 + Integer.parseInt(timeParts[1]) * 60 + Float.parseFloat(timeParts[2])) / durationSeconds) * 100f;
                            // Caps at 100 once the rendered time passes the template duration.
                            if (percent > 100f) {
                                percent = 100f;
                            }
                            circleProgress.setValue(percent);
                        }
                    }
                }

                public void onFailure(String message) {

                    // Failure only closes the dialog; renderSucceeded stays false, so the next
                    // create press rebuilds the arguments.
                    creatingDialog.dismiss();

                }

                public void onSuccess(String message) {

                    // Setting renderSucceeded sends the next create press to openRenderedVideo
                    // instead of buildFfmpegArgs.
                    renderSucceeded = true;
                    creatingDialog.dismiss();

                }

                public void onStart() {

                    Log.e(" FFMPEG onStart :", "data");

                }

                // Called by the library after the command ends; it opens outputPath through
                // openRenderedVideo.
                public void onFinish() {
                    openRenderedVideo();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException ignored) {

        }
    }

    // Expands the placeholder tokens used in the template's command parts
    public String replaceFilterPlaceholders(String token) {
        // No key is contained in another and no replacement contains a brace, so the order of the
        // replace calls does not change the result. Example: "[0:v]{sarlog}=1" becomes
        // "[0:v]setsar=1"; tokens without a placeholder pass through unchanged.
        return token.replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");
    }

    /**
     * Creating-dialog counterpart of inflateNativeAdIntoExitDialog, filling native_ad_containers3
     * with the same layout and click targets.
     */
    public final void inflateNativeAdIntoCreatingDialog(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = creatingDialog.findViewById(R.id.native_ad_containers3);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                adIconView,
                clickableViews);
    }

    /**
     * Same binding as fillUnifiedAdView, used for the exitDialog ad.
     */
    public final void fillUnifiedAdViewExit(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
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

        adView.setNativeAd(ad);
        VideoController videoController = ad.getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Replaces the selected slot with the cropped file and refreshes the adapter; a null output
     * leaves the list unchanged.
     */
    public final void handleCropResult(Intent intent) {
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            String imagePath = resultUri.getPath();
            FileUtils.scanFile(this, new File(imagePath));
            // Removing and then adding at the same index keeps the list size and order, so slot i
            // still feeds entry i of images in buildFfmpegArgs.
            imagePaths.remove(selectedImageIndex);
            imagePaths.add(selectedImageIndex, imagePath);
            imageAdapter.setImagePaths(imagePaths);
        }
    }

    /**
     * Remembers the slot, then opens a chooser for any image type; the result returns under
     * request code 1.
     */
    public void pickImage(int index) {
        selectedImageIndex = index;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker, crop or audio list changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // Image picked: the crop starts now, and its own result arrives later as
            // UCrop.REQUEST_CROP.
            if (requestCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    startImageCrop(uri);
                } else {
                    Toast.makeText(
                            this, R.string.toast_cannot_retrieve_selected_image,
                            Toast.LENGTH_LONG)
                            .show();
                }
                // pickerType 0 means closing the interstitial shown next continues with no action.
                pickerType = 0;
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == requestCodeAudio) {
                // Only the start time comes from the intent; the chosen song is read from a static
                // field of the audio list activity.
                startTime = data.getStringExtra(startTimeExtraKey);
                selectedAudio = MYPICPVMZ_AudioListActivity.currentSong;
                musicSelectionLayout.setVisibility(View.VISIBLE);
                tvChangeMusic.setText(selectedAudio.getTitle());
                updateMusicIconTheme();
                pickerType = 0;
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Order matters: views are found after setContentView, videoSettings is set before
     * MediaLoadTask reads it, both dialogs exist before ffmpeg and ad callbacks touch them, and
     * the adapter exists before onPostExecute fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_creating);
        // Keeps the screen on while this window is visible, through preview and rendering.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initInterstitialAds();
        initBannerAds();
        tvChangeMusic = findViewById(R.id.tv_change_music);

        imageRecyclerView = findViewById(R.id.rv_image_selection);
        musicLayout = findViewById(R.id.fl_music_view);
        playerParent = findViewById(R.id.cv_player_parent);
        musicIcon = findViewById(R.id.iv_musicc);
        playerView = findViewById(R.id.pv_video_player);
        previewLayout = findViewById(R.id.rl_video_preview);
        musicSelectionLayout = findViewById(R.id.ll_music_selection);
        Button previewToggleButton = findViewById(R.id.bt_full_player);
        ImageView backImageView = findViewById(R.id.ib_icon_back);
        nextCreateCard = findViewById(R.id.cv_nextcreate);
        videoSettings = pendingEffect;
        // Default preview source, kept unless MediaLoadTask finds a local output.mp4.
        previewVideoPath = videoSettings.getVideoUrl();
        initCreatingDialog();
        initExitDialog();
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        // The ffmpeg binary is loaded here so it is ready by the time create is pressed.
        loadFfmpegLibrary();
        setupImageRecycler();
        // Runs in the background; the player and the image strip's content only appear when it
        // finishes.
        new MediaLoadTask().execute(new Void[0]);
        backImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showExitDialog();
            }
        });
        previewToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The first press shows the overlay and pauses, the next hides it and resumes, and
                // so on.
                if (previewVisible) {
                    showPreviewAndPause();
                } else {
                    hidePreviewAndPlay();
                }
                previewVisible = !previewVisible;
            }
        });
        nextCreateCard.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // pickerType 1 makes the interstitial close listener continue with creation.
                pickerType = 1;
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    // Creation runs here only when no interstitial is loaded; otherwise the close
                    // listener runs it after the ad.
                    interstitialAd.show();
                } else {
                    // Once an ffmpeg callback has set renderSucceeded, a press opens outputPath
                    // again instead of rebuilding the arguments.
                    if (renderSucceeded) {
                        openRenderedVideo();
                    } else {
                        buildFfmpegArgs();
                    }
                }
            }
        });
        musicLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // pickerType 2 makes the close listener open the music list.
                pickerType = 2;
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    openMusicList();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on the three handlers so it cannot run after destruction,
        // and releases the player however the screen was closed.
        mainHandler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        previewHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        // Pauses and shows the overlay whenever the activity leaves the foreground.
        super.onPause();
        showPreviewAndPause();
    }

    /**
     * Requests an AdMob banner; on failure a Facebook banner is loaded and added to the same
     * container instead.
     */
    public final void initBannerAds() {
        bannerContainer = findViewById(R.id.banner_container11);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobBannerId);
        adView.loadAd(new AdRequest.Builder().build());
        final com.facebook.ads.AdView facebookAdView = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerId, AdSize.BANNER_HEIGHT_50);
        // Show the AdMob banner when loaded, fall back to the Facebook banner on failure
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // A refresh reports again; the banner is added once.
                if (adView.getParent() == null) {
                    bannerContainer.addView(adView);
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                // Each failure calls loadAd again; the parent check keeps the Facebook view from
                // being added twice.
                facebookAdView.loadAd();
                if (facebookAdView.getParent() == null) {
                    bannerContainer.addView(facebookAdView);
                }
            }
        });
    }

    /**
     * Builds the ffmpeg argument list in a fixed order: template inputs with their prefix and
     * postfix, one image per entry of images, the app_mark file, the optional audio, sections m,
     * r, n, o, then c without audio or p with audio, then g, d, f, l, q, s, and finally fixed
     * encoder flags and outputPath. It then starts ffmpeg, shows creatingDialog and pauses the
     * preview.
     */
    public void buildFfmpegArgs() {
        List<String> args = new ArrayList<>();
        // A fresh output path is taken on every build.
        outputPath = FileUtils.getOutputPath(this);
        try {
            // Every key read below must exist in systemLog. A missing key, a null systemLog or
            // fewer imagePaths than images entries throws; the exception is logged and no command
            // starts.
            JSONArray inputs = systemLog.getJSONArray("initial_inputs");
            for (int i = 0; i < inputs.length(); i++) {
                JSONObject input = inputs.getJSONObject(i);
                JSONArray prefix = input.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        args.add(prefix.getString(j));
                    }
                }
                // getEffectsDir ends with a separator, so plain concatenation is safe, as on the
                // videoDir line.
                args.add(FileUtils.getEffectsDir(this) + videoFolderName + File.separator + input.getString("name"));
                JSONArray postfix = input.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        args.add(postfix.getString(j));
                    }
                }
            }
            JSONArray images = systemLog.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                JSONArray prefix = image.getJSONArray("prefix");
                if (prefix.length() > 0) {
                    for (int j = 0; j < prefix.length(); j++) {
                        args.add(prefix.getString(j));
                    }
                }
                // Entry i of imagePaths supplies the i-th image, so the list order decides which
                // photo goes into which slot of the template.
                args.add(imagePaths.get(i));
                JSONArray postfix = image.getJSONArray("postfix");
                if (postfix.length() > 0) {
                    for (int j = 0; j < postfix.length(); j++) {
                        args.add(postfix.getString(j));
                    }
                }
            }
            args.add("-i");
            // Another fixed input: a file under the storage directory named by the app_mark string
            // resource.
            args.add(FileUtils.getStorageDir(this) + getString(R.string.app_mark));
            // Without a selected song no -ss or audio input is added, and section c is used below
            // instead of p.
            if (selectedAudio != null) {
                args.add("-ss");
                // Placed before its -i, -ss seeks that audio input to startTime.
                args.add(startTime);
                args.add("-i");
                args.add(selectedAudio.getPath());
            }
            JSONArray sectionM = systemLog.getJSONArray("m");
            if (sectionM.length() > 0) {
                for (int i = 0; i < sectionM.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionM.getString(i)));
                }
            }
            JSONArray sectionR = systemLog.getJSONArray("r");
            if (sectionR.length() > 0) {
                for (int i = 0; i < sectionR.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionR.getString(i)));
                }
            }
            JSONArray sectionN = systemLog.getJSONArray("n");
            if (sectionN.length() > 0) {
                for (int i = 0; i < sectionN.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionN.getString(i)));
                }
            }
            JSONArray sectionO = systemLog.getJSONArray("o");
            if (sectionO.length() > 0) {
                for (int i = 0; i < sectionO.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionO.getString(i)));
                }
            }
            // Exactly one of c and p is appended, chosen by whether an audio input was added
            // above.
            if (selectedAudio == null) {
                JSONArray sectionC = systemLog.getJSONArray("c");
                if (sectionC.length() > 0) {
                    for (int i = 0; i < sectionC.length(); i++) {
                        args.add(replaceFilterPlaceholders(sectionC.getString(i)));
                    }
                }
            } else {
                JSONArray sectionP = systemLog.getJSONArray("p");
                if (sectionP.length() > 0) {
                    for (int i = 0; i < sectionP.length(); i++) {
                        args.add(replaceFilterPlaceholders(sectionP.getString(i)));
                    }
                }
            }
            JSONArray sectionG = systemLog.getJSONArray("g");
            if (sectionG.length() > 0) {
                for (int i = 0; i < sectionG.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionG.getString(i)));
                }
            }
            JSONArray sectionD = systemLog.getJSONArray("d");
            if (sectionD.length() > 0) {
                for (int i = 0; i < sectionD.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionD.getString(i)));
                }
            }
            JSONArray sectionF = systemLog.getJSONArray("f");
            if (sectionF.length() > 0) {
                for (int i = 0; i < sectionF.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionF.getString(i)));
                }
            }
            JSONArray sectionL = systemLog.getJSONArray("l");
            if (sectionL.length() > 0) {
                for (int i = 0; i < sectionL.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionL.getString(i)));
                }
            }
            JSONArray sectionQ = systemLog.getJSONArray("q");
            if (sectionQ.length() > 0) {
                for (int i = 0; i < sectionQ.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionQ.getString(i)));
                }
            }
            JSONArray sectionS = systemLog.getJSONArray("s");
            if (sectionS.length() > 0) {
                for (int i = 0; i < sectionS.length(); i++) {
                    args.add(replaceFilterPlaceholders(sectionS.getString(i)));
                }
            }
            // Fixed trailing options; outputPath stays the last argument, where ffmpeg takes it as
            // the output file.
            args.add("-flags");
            args.add("+global_header");
            args.add("-preset:v");
            args.add("ultrafast");
            args.add(outputPath);
            // Returns at once; showCreatingDialog then covers the screen while ffmpeg runs.
            runFfmpegCommand(args.toArray(new String[args.size()]));
            showCreatingDialog();
            showPreviewAndPause();
        } catch (Exception e) {
            Log.e("JSONParser>>>", Log.getStackTraceString(e));
        }
    }

    /**
     * Pauses, stops and releases the player before finishing the activity.
     */
    public void exitActivity() {
        showPreviewAndPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        finish();
    }

    /**
     * Builds the non-cancelable progress dialog, starts loading its native ad, and keeps its
     * CircleProgressView in circleProgress for the ffmpeg progress callback.
     */
    public void initCreatingDialog() {
        creatingDialog = new Dialog(this);
        creatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        creatingDialog.setContentView(R.layout.dialog_creating_video);

        loadCreatingAdmobAd();

        creatingDialog.setCancelable(false);
        // circleProgress must be set before any ffmpeg command runs, since onProgress writes to
        // it.
        circleProgress = creatingDialog.findViewById(R.id.circleView);

        circleProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            public void onProgressChanged(float value) {
            }
        });
    }

    /**
     * Loads an AdMob native ad, with any video muted, into creatingDialog's fl_adplaceholder3; on
     * failure it falls back to loadCreatingNativeAd.
     */
    public final void loadCreatingAdmobAd() {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.admobNativeId);
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A loaded AdMob ad destroys this dialog's Facebook native ad, held in nativeAd.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                MYPICPVMZ_VideoCreatingActivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout adPlaceholder = creatingDialog.findViewById(R.id.fl_adplaceholder3);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                fillUnifiedAdView(unifiedNativeAd, adView);
                // Clearing first makes a later load replace the shown ad instead of stacking a
                // second one.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoaderBuilder.withNativeAdOptions(adOptions);
        // Fall back to a Facebook native ad when the AdMob one fails
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MYPICPVMZ_VideoCreatingActivity.this.loadCreatingNativeAd();
            }
        });
        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the exit confirmation: Cancel closes it and resumes, Yes closes it and calls
     * exitActivity.
     */
    public void initExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_go_back);

        loadExitAdmobAd();

        // Not cancelable, so only the two buttons close it.
        exitDialog.setCancelable(false);
        exitDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                exitDialog.dismiss();
                // Reverses the setPlayWhenReady(false) call made by showExitDialog.
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        exitDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                exitDialog.dismiss();
                exitActivity();
            }
        });
    }

    /**
     * Exit-dialog counterpart of loadCreatingAdmobAd, filling fl_adplaceholder4 and falling back
     * to loadExitNativeAd.
     */
    public final void loadExitAdmobAd() {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.admobNativeId);
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A loaded AdMob ad destroys any Facebook ad held for the exit dialog.
                if (exitNativeAd != null) {
                    exitNativeAd.destroy();
                }
                // Overwrites the same field that the creating-dialog loader writes.
                MYPICPVMZ_VideoCreatingActivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout adPlaceholder = exitDialog.findViewById(R.id.fl_adplaceholder4);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                fillUnifiedAdViewExit(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoaderBuilder.withNativeAdOptions(adOptions);
        // Fall back to a Facebook native ad when the AdMob one fails
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MYPICPVMZ_VideoCreatingActivity.this.loadExitNativeAd();
            }
        });
        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Three interstitials are loaded up front. Each listener (the AdMob onAdClosed() overrides and
     * Facebook's onInterstitialDismissed) first requests a fresh ad. It then acts on pickerType: 1
     * creates the video, 2 opens the music list, 0 does nothing.
     */
    public final void initInterstitialAds() {
        // Each interstitial starts loading here so it may be ready by the first button press.
        firstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        firstInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobInterstitialId);
        firstInterstitial.loadAd(new AdRequest.Builder().build());
        firstInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads first, so a fresh ad can be ready for the next action.
                firstInterstitial.loadAd(new AdRequest.Builder().build());
                // renderSucceeded chooses between reopening outputPath and rebuilding, matching
                // the create button's own branch.
                if (pickerType == 1) {
                    if (renderSucceeded) {
                        openRenderedVideo();
                    } else {
                        buildFfmpegArgs();
                    }
                } else if (pickerType == 2) {
                    openMusicList();
                }
            }

        });
        secondInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        secondInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobSecondInterstitialId);
        secondInterstitial.loadAd(new AdRequest.Builder().build());
        secondInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                secondInterstitial.loadAd(new AdRequest.Builder().build());
                if (pickerType == 1) {
                    if (renderSucceeded) {
                        openRenderedVideo();
                    } else {
                        buildFfmpegArgs();
                    }
                } else if (pickerType == 2) {
                    openMusicList();
                }
            }

        });
        // Facebook interstitial, tried only when neither AdMob interstitial is loaded.
        interstitialAd = new InterstitialAd(this, MYPICPVMZ_MoreAppActivity.fbInterstitialId);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
                if (pickerType == 1) {
                    if (renderSucceeded) {
                        openRenderedVideo();
                    } else {
                        buildFfmpegArgs();
                    }
                } else if (pickerType == 2) {
                    openMusicList();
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
    }

    /**
     * Loads the ffmpeg binary for this device; success and failure are only logged, and an
     * unsupported device logs the exception.
     */
    public void loadFfmpegLibrary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }


                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }

            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }
}
