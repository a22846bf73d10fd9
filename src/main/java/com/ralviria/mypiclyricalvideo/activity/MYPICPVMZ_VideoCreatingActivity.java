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
 * Template editor screen. It loads a template folder, previews its output.mp4, lets the user
 * replace images and pick music, and builds and runs an ffmpeg command from the template's
 * system_log, with ads shown between steps.
 */
public class MYPICPVMZ_VideoCreatingActivity extends MYPICPVMZ_BaseActivity {
    public static int requestCodeAudio = 11;
    public static String startTimeExtraKey = "start_time";
    public TextView tvChangeMusic;
    public Handler mainHandler = new Handler();
    /**
     * Crop aspect: 16:9 unless sizePortraitPreview switched it to 9:16.
     */
    public float aspectWidth = 16f, aspectHeight = 9f;
    public Handler previewHandler = new Handler();
    public String outputPath = "";
    public JSONObject systemLog;
    public EffectInfo videoSettings;
    public CircleProgressView circleProgress;
    public File videoDir;
    public FrameLayout musicLayout;
    public FFmpeg ffmpegLoader;
    public RecyclerView imageRecyclerView;
    public SimpleExoPlayer player;
    public CardView playerParent;
    public TrackSelector trackSelector;
    public int currentWindowIndex = 0;
    public DefaultHttpDataSourceFactory dataSourceFactory;
    public ExtractorsFactory extractorsFactory;
    public MediaSource mediaSource;
    public String videoFolderName = "";
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ImageSelectAdapter imageAdapter;
    public boolean previewVisible = true;
    public Dialog exitDialog;
    public Dialog creatingDialog;
    /**
     * Set by an ffmpeg callback; it routes the next create press to restartVideoCreation.
     */
    public boolean ffmpegCancelled = false;
    public long playbackPosition = 0L;
    public PlayerView playerView;
    public Handler playerHandler = new Handler();
    public String startTime = "";
    public AudioInfo selectedAudio;
    public RelativeLayout previewLayout;
    public LinearLayout musicSelectionLayout;
    /**
     * The slot being replaced. It is set in pickImage and used for the crop file name and in
     * handleCropResult.
     */
    public int selectedImageIndex = 0;
    /**
     * Template length in seconds, and the divisor for progress; 23 until MediaLoadTask reads the
     * settings.
     */
    public int durationSeconds = 23;
    public String outputVideoPath = "";
    public com.google.android.gms.ads.InterstitialAd firstInterstitial;
    public com.google.android.gms.ads.InterstitialAd secondInterstitial;
    public InterstitialAd interstitialAd;
    public ImageView musicIcon;
    /**
     * 0 means none, 1 create, 2 music list. The interstitial listeners read it to decide what
     * follows an ad.
     */
    public int pickerType = 0;
    public CardView nextCreateCard;
    public LinearLayout bannerContainer;
    public NativeAdLayout nativeAdLayout;
    public NativeAd nativeAd;
    public NativeAd exitNativeAd;
    public LinearLayout nativeAdView;
    public UnifiedNativeAd unifiedNativeAd;

    /**
     * Reads the template folder off the main thread, then sizes the preview and starts the player
     * on the main thread. Fields set in doInBackground are read in onPostExecute and by later
     * clicks.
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
            // durationSeconds keeps its default of 23 until this line runs.
            videoFolderName = FileUtils.getFolderName(videoSettings.getName());
            durationSeconds = videoSettings.getDuration();
            videoDir = new File(FileUtils.getEffectsDir(MYPICPVMZ_VideoCreatingActivity.this) + videoFolderName);
            if (videoDir.exists()) {
                File[] fileArray = videoDir.listFiles();
                // Files are classified by name: exactly "output.mp4" becomes the preview, any name
                // containing "image" goes into imagePaths, and any containing "system_log" is
                // parsed. The checks run in that order, so a name matching several goes to the
                // first. imagePaths follows listFiles order, which java.io.File does not promise
                // to be sorted.
                for (File file : fileArray) {
                    if (file.getName().equals("output.mp4")) {
                        outputVideoPath = file.getAbsolutePath();
                    } else if (file.getName().contains("image")) {
                        String fileName = file.getAbsolutePath();
                        imagePaths.add(fileName);
                    } else if (file.getName().contains("system_log")) {
                        // A parse failure is logged and leaves systemLog null. buildFfmpegArgs
                        // then fails on its first access and only logs.
                        try {
                            systemLog = new JSONObject(TextFileReader.readFile(file.getAbsolutePath()));
                            Log.e("JSONObject", "" + systemLog);
                        } catch (Throwable th) {
                            Log.e("JSONParser>>>", Log.getStackTraceString(th));
                        }
                    }
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {
            // A video width of exactly 540 selects the portrait layout; every other width is laid
            // out landscape.
            if (videoSettings.getVideoWidth() == 540) {
                sizePortraitPreview();
            } else {
                sizeLandscapePreview();
            }
            // The player is created only here, after outputVideoPath may have been replaced by the
            // template's output.mp4.
            initPlayer();
            // An empty folder leaves the adapter without any paths set.
            if (imagePaths.size() > 0) {
                imageAdapter.setImagePaths(imagePaths);
            }
        }
    }

    /**
     * Passes durationSeconds as DURATION; the result comes back under requestCodeAudio.
     */
    public void launchAudioList() {
        Intent intent = new Intent(MYPICPVMZ_VideoCreatingActivity.this, MYPICPVMZ_AudioListActivity.class);
        intent.putExtra("DURATION", durationSeconds);
        startActivityForResult(intent, requestCodeAudio);
    }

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
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();
        Uri uri = Uri.parse(outputVideoPath);
        // A path that exists as a local file is read through DefaultDataSourceFactory. Anything
        // else, such as a URL, goes through the HTTP factory created above.
        if (new File(uri.toString()).exists()) {
            mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(outputVideoPath), dataSourceFactory, extractorsFactory, null, null);
        }
        playerView.setPlayer(player);
        boolean z2 = true;
        player.prepare(mediaSource, z2, false);
        player.setRepeatMode(2);
        player.setPlayWhenReady(true);
        addPlayerListener();
    }

    /**
     * Reuses outputPath from the last buildFfmpegArgs, with progress starting again at 0.
     */
    public void restartVideoCreation() {
        ffmpegLoader.killRunningProcesses();
        circleProgress.setValue(0f);
        startSavedVideo(videoSettings, outputPath);
    }

    public void showPreviewAndPause() {
        if (player != null) {
            previewLayout.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
        }
    }

    public void hidePreviewAndPlay() {
        previewLayout.setVisibility(View.GONE);
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public final void loadCreatingNativeAd() {
        nativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativeId);
        NativeAdListener listener = new NativeAdListener() {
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
        };
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    public final void loadExitNativeAd() {
        exitNativeAd = new NativeAd(this, MYPICPVMZ_MoreAppActivity.fbNativeId);
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // The same stale-ad check as in the creating dialog's loader.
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
        };
        exitNativeAd.setAdListener(listener);
        exitNativeAd.loadAd();
    }

    public void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object obj, int i2) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean z2) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean z2, int i2) {
                try {
                    // Only a state value of 4 passes the condition below; it reduces to i2 == 4,
                    // so states 2 and 3 never rewind.
                    if (player == null) {
                        return;
                    }
                    // Playback ended: rewind and play again
                    if (!(i2 == 2 || i2 == 3 || i2 != 4)) {
                        if (player == null) {
                            return;
                        }
                        playbackPosition = 0;
                        player.seekTo(currentWindowIndex, playbackPosition);
                        player.setPlayWhenReady(true);
                    }
                } catch (Error e2) {
                    Log.e("ERROR", e2.getMessage().toString());
                }
            }

            @Override
            public void onRepeatModeChanged(int i2) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean z2) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onPlayerError(ExoPlaybackException eVar) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }

            @Override
            public void onPositionDiscontinuity(int i2) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }
        });
        // Seeks to the saved window and position, then hands mediaSource to the player again. On
        // first setup playbackPosition is 0.
        player.seekTo(currentWindowIndex, playbackPosition);
        player.prepare(mediaSource, true, false);
    }

    public void updateMusicIconTheme() {
        musicLayout.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.button_shape));
        musicIcon.setColorFilter(EffectVideoApplication.getContext().getResources().getColor(R.color.colorWhite));
    }

    /**
     * Landscape: the width is the screen width less 32dp, and the height is width*9/16 with
     * integer truncation. With 1080 px and dpToPx returning 96, that gives 984 wide and 553 high.
     * aspectWidth and aspectHeight keep their 16:9 default.
     */
    public void sizeLandscapePreview() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i2 = displayMetrics.widthPixels - FileUtils.dpToPx(this, 32.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        marginLayoutParams.width = i2;
        marginLayoutParams.height = (i2 * 9) / 16;
        playerParent.setLayoutParams(marginLayoutParams);
        playerParent.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait: the height is the screen height less 254dp, and the width is height*9/16. With
     * 2160 px and dpToPx returning 762, that gives 1398 high and 786 wide. It also switches the
     * crop aspect to 9:16 so replacement images match the frame.
     */
    public void sizePortraitPreview() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i2 = displayMetrics.heightPixels - FileUtils.dpToPx(this, 254.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerParent.getLayoutParams();
        marginLayoutParams.width = (i2 * 9) / 16;
        marginLayoutParams.height = i2;
        playerParent.setLayoutParams(marginLayoutParams);
        playerParent.setVisibility(View.VISIBLE);
        aspectWidth = 9f;
        aspectHeight = 16f;
    }

    public void setupImageRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(0);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageSelectAdapter(this);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    public void showExitDialog() {
        // The player exists only once MediaLoadTask has finished.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        exitDialog.show();
    }

    public void showCreatingDialog() {

        creatingDialog.show();
    }

    /**
     * Crop output goes to the crop dir as image<selectedImageIndex>.png, so repeated edits of one
     * slot reuse a name. The crop receives aspectWidth and aspectHeight, which are 9:16 only after
     * sizePortraitPreview ran.
     */
    public void startImageCrop(Uri uri) {
        UCrop cropper = UCrop.of(uri, Uri.parse(FileUtils.getCropDir(MYPICPVMZ_VideoCreatingActivity.this) + "image" + selectedImageIndex + ".png"));
        cropper.withAspectRatio(aspectWidth, aspectHeight);
        cropper.start(this);
    }

    /**
     * Adds a new ad_unitmain view to the exit dialog container. nativeAdLayout and nativeAdView
     * are shared with the creating dialog, so they hold whichever was inflated last.
     */
    public final void inflateNativeAdIntoExitDialog(NativeAd nativeAd2) {
        // Unregisters first, so nativeAd2 is not still tied to a view from an earlier
        // registration.
        nativeAd2.unregisterView();
        nativeAdLayout = (NativeAdLayout) exitDialog.findViewById(R.id.native_ad_containers4);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd2.getAdvertiserName());
        nativeAdBody.setText(nativeAd2.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd2.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
        sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());
        // Only the title and the call-to-action are registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd2.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                adIconView,
                clickableViews);
    }

    /**
     * Every asset view is assigned before setNativeAd, which comes last. Missing assets are
     * hidden: the icon with GONE so it frees its space, the others with INVISIBLE so the layout
     * keeps their slots.
     */
    public final void fillUnifiedAdView(UnifiedNativeAd unifiedNativeAdSrc, UnifiedNativeAdView unifiedAdView) {
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) unifiedAdView.findViewById(R.id.ad_media);
        unifiedAdView.setMediaView(mediaView);
        unifiedAdView.setHeadlineView(unifiedAdView.findViewById(R.id.ad_headline));
        unifiedAdView.setBodyView(unifiedAdView.findViewById(R.id.ad_body));
        unifiedAdView.setCallToActionView(unifiedAdView.findViewById(R.id.ad_call_to_action));
        unifiedAdView.setIconView(unifiedAdView.findViewById(R.id.ad_app_icon));
        unifiedAdView.setPriceView(unifiedAdView.findViewById(R.id.ad_price));
        unifiedAdView.setStarRatingView(unifiedAdView.findViewById(R.id.ad_stars));
        unifiedAdView.setStoreView(unifiedAdView.findViewById(R.id.ad_store));
        unifiedAdView.setAdvertiserView(unifiedAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedAdView.getHeadlineView()).setText(unifiedNativeAdSrc.getHeadline());
        if (unifiedNativeAdSrc.getBody() == null) {
            unifiedAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getBodyView()).setText(unifiedNativeAdSrc.getBody());
        }
        if (unifiedNativeAdSrc.getCallToAction() == null) {
            unifiedAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedAdView.getCallToActionView()).setText(unifiedNativeAdSrc.getCallToAction());
        }
        if (unifiedNativeAdSrc.getIcon() == null) {
            unifiedAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAdSrc.getIcon().getDrawable());
            unifiedAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAdSrc.getPrice() == null) {
            unifiedAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getPriceView()).setText(unifiedNativeAdSrc.getPrice());
        }
        if (unifiedNativeAdSrc.getStore() == null) {
            unifiedAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getStoreView()).setText(unifiedNativeAdSrc.getStore());
        }
        if (unifiedNativeAdSrc.getStarRating() == null) {
            unifiedAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedAdView.getStarRatingView()).setRating(unifiedNativeAdSrc.getStarRating().floatValue());
            unifiedAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAdSrc.getAdvertiser() == null) {
            unifiedAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedAdView.getAdvertiserView()).setText(unifiedNativeAdSrc.getAdvertiser());
            unifiedAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        unifiedAdView.setNativeAd(unifiedNativeAdSrc);
        VideoController vc = unifiedNativeAdSrc.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Hands the argument array to ffmpegLoader. The callback converts progress lines into
     * circleProgress values, dismisses creatingDialog, or restarts creation.
     */
    public void runFfmpegCommand(String[] strArr) {
        try {
            ffmpegLoader.execute(strArr, new ExecuteBinaryResponseHandler() {

                public void onProgress(String str) {
                    // Progress lines carry "time=hh:mm:ss.xx"; convert to a percentage of the duration
                    String findWithinHorizon = new Scanner(str).findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (findWithinHorizon != null) {
                        String[] split = findWithinHorizon.split(":");
                        // With durationSeconds at 0 the line is skipped, and the progress value
                        // stays as it was.
                        if (durationSeconds != 0) {
                            // Hours and minutes are ints and seconds a float, so the sum is a
                            // float and the division is not truncated. With durationSeconds 23 and
                            // "time=00:00:11.50", 11.5 / 23 * 100 gives 50. The split expects
                            // exactly three colon-separated parts.
                            float parseFloat = ((Integer.parseInt(split[0]) * 3600 + Integer.parseInt(split[1]) * 60 + Float.parseFloat(split[2])) / durationSeconds) * 100f;
                            // A time past durationSeconds would exceed 100; for example, 24.0 of
                            // 23 gives about 104.3. The view never receives more than 100.
                            if (parseFloat > 100f) {
                                parseFloat = 100f;
                            }
                            circleProgress.setValue(parseFloat);
                            new StringBuilder().append("=======PROGRESS======== ").append(parseFloat);
                        }
                    }
                }

                public void onFailure(String str) {

                    creatingDialog.dismiss();

                }

                public void onSuccess(String str) {

                    // Setting ffmpegCancelled sends the next create press to restartVideoCreation
                    // instead of buildFfmpegArgs.
                    ffmpegCancelled = true;
                    creatingDialog.dismiss();

                }

                public void onStart() {

                    Log.e(" FFMPEG onStart :", "data");

                }

                public void onFinish() {
                    restartVideoCreation();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e2) {

        }
    }

    // Expands the placeholder tokens used in the template's command parts
    public String replaceFilterPlaceholders(String str) {
        // Every token ends in a closing brace, so none is contained in another and the replacement
        // order has no effect. Unknown tokens pass through unchanged.
        return str.replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");
    }

    /**
     * Same layout and binding as the exit dialog version, placed in native_ad_containers3.
     */
    public final void inflateNativeAdIntoCreatingDialog(NativeAd nativeAd2) {
        nativeAd2.unregisterView();
        nativeAdLayout = (NativeAdLayout) creatingDialog.findViewById(R.id.native_ad_containers3);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        AdIconView adIconView = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd2.getAdvertiserName());
        nativeAdBody.setText(nativeAd2.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd2.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
        sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd2.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                adIconView,
                clickableViews);
    }

    /**
     * Identical binding to fillUnifiedAdView, used for the exit dialog's ad.
     */
    public final void fillUnifiedAdViewExit(UnifiedNativeAd unifiedNativeAdSrc, UnifiedNativeAdView unifiedAdView) {
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) unifiedAdView.findViewById(R.id.ad_media);
        unifiedAdView.setMediaView(mediaView);
        unifiedAdView.setHeadlineView(unifiedAdView.findViewById(R.id.ad_headline));
        unifiedAdView.setBodyView(unifiedAdView.findViewById(R.id.ad_body));
        unifiedAdView.setCallToActionView(unifiedAdView.findViewById(R.id.ad_call_to_action));
        unifiedAdView.setIconView(unifiedAdView.findViewById(R.id.ad_app_icon));
        unifiedAdView.setPriceView(unifiedAdView.findViewById(R.id.ad_price));
        unifiedAdView.setStarRatingView(unifiedAdView.findViewById(R.id.ad_stars));
        unifiedAdView.setStoreView(unifiedAdView.findViewById(R.id.ad_store));
        unifiedAdView.setAdvertiserView(unifiedAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedAdView.getHeadlineView()).setText(unifiedNativeAdSrc.getHeadline());
        if (unifiedNativeAdSrc.getBody() == null) {
            unifiedAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getBodyView()).setText(unifiedNativeAdSrc.getBody());
        }
        if (unifiedNativeAdSrc.getCallToAction() == null) {
            unifiedAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedAdView.getCallToActionView()).setText(unifiedNativeAdSrc.getCallToAction());
        }
        if (unifiedNativeAdSrc.getIcon() == null) {
            unifiedAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAdSrc.getIcon().getDrawable());
            unifiedAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAdSrc.getPrice() == null) {
            unifiedAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getPriceView()).setText(unifiedNativeAdSrc.getPrice());
        }
        if (unifiedNativeAdSrc.getStore() == null) {
            unifiedAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedAdView.getStoreView()).setText(unifiedNativeAdSrc.getStore());
        }
        if (unifiedNativeAdSrc.getStarRating() == null) {
            unifiedAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedAdView.getStarRatingView()).setRating(unifiedNativeAdSrc.getStarRating().floatValue());
            unifiedAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAdSrc.getAdvertiser() == null) {
            unifiedAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedAdView.getAdvertiserView()).setText(unifiedNativeAdSrc.getAdvertiser());
            unifiedAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        unifiedAdView.setNativeAd(unifiedNativeAdSrc);
        VideoController vc = unifiedNativeAdSrc.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Replaces only the slot chosen in pickImage. Removing and then adding at the same index keeps
     * the list length and order. selectedImageIndex must still be below imagePaths.size().
     */
    public final void handleCropResult(Intent intent) {
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            String imagePath = resultUri.getPath();
            FileUtils.scanFile(this, new File(imagePath));
            imagePaths.remove(selectedImageIndex);
            imagePaths.add(selectedImageIndex, imagePath);
            imageAdapter.setImagePaths(imagePaths);
        }
    }

    /**
     * Request code 1 routes the result to the crop branch of onActivityResult. selectedImageIndex
     * must not change until the crop result arrives.
     */
    public void pickImage(int i2) {
        selectedImageIndex = i2;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                1);
    }

    @Override
    public void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (i3 == -1) {
            if (i2 == 1) {
                Uri uri = intent.getData();
                if (uri != null) {
                    startImageCrop(uri);
                } else {
                    Toast.makeText(
                            this, R.string.toast_cannot_retrieve_selected_image,
                            Toast.LENGTH_LONG)
                            .show();
                }
                // Cleared before an interstitial may show, so that ad's listener does not go on to
                // create the video or open the music list.
                pickerType = 0;
                // The ad preference everywhere is the first AdMob interstitial, then the second,
                // then the Facebook one. At most one is shown per action.
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            } else if (i2 == 69) {
                handleCropResult(intent);
            } else if (i2 == requestCodeAudio) {
                // startTime is used verbatim as the -ss value in buildFfmpegArgs.
                startTime = intent.getStringExtra(startTimeExtraKey);
                // selectedAudio is read from the static currentSong, which the audio list must set
                // before it returns.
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

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_creating);
        getWindow().addFlags(128);
        initInterstitialAds();
        initBannerAds();
        tvChangeMusic = findViewById(R.id.tv_change_music);

        RelativeLayout playerContainer = findViewById(R.id.rl_video_player);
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
        // videoSettings must be set before MediaLoadTask starts, since the task reads it on its
        // background thread.
        videoSettings = pendingEffect;
        outputVideoPath = videoSettings.getVideoUrl();
        // Both dialogs are built before any click can open them. initCreatingDialog also sets
        // circleProgress for the progress callback.
        initCreatingDialog();
        initExitDialog();
        ffmpegLoader = FFmpeg.getInstance(getApplicationContext());
        loadFfmpegLibrary();
        // The adapter must exist before MediaLoadTask's onPostExecute hands it the image paths.
        setupImageRecycler();
        new MediaLoadTask().execute(new Void[0]);
        backImageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showExitDialog();
            }
        });
        previewToggleButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // previewVisible true means the next click shows the overlay; the flag flips after
                // every click.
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
                // pickerType 1 makes an interstitial's listener continue with creation after the
                // ad. When no ad is loaded, creation continues here directly.
                pickerType = 1;
                if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    // Once an ffmpeg callback has set ffmpegCancelled, a press restarts from
                    // outputPath instead of rebuilding the arguments.
                    if (ffmpegCancelled) {
                        restartVideoCreation();
                    } else {
                        buildFfmpegArgs();
                    }
                }
            }
        });
        musicLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // pickerType 2 leads to the music list after an ad, or at once when none is
                // loaded.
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
        super.onPause();
        showPreviewAndPause();
    }

    public final void initBannerAds() {
        bannerContainer = findViewById(R.id.banner_container11);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        String adUnitId = MYPICPVMZ_MoreAppActivity.admobBannerId;
        adView.setAdUnitId(adUnitId);
        AdRequest a3 = new AdRequest.Builder().build();
        adView.loadAd(a3);
        final com.facebook.ads.AdView facebookAdView = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerId, AdSize.BANNER_HEIGHT_50);
        // Show the AdMob banner when loaded, fall back to the Facebook banner on failure
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // A refresh reports again; the banner is added once.
                if (adView.getParent() == null) {
                    bannerContainer.addView(adView);
                }
            }

            public void onAdFailedToLoad(int i2) {
                facebookAdView.loadAd();
                // The Facebook banner is added to the container as soon as its load is requested,
                // not when the load finishes.
                if (facebookAdView.getParent() == null) {
                    bannerContainer.addView(facebookAdView);
                }
            }
        });
    }

    /**
     * Builds the ffmpeg argument list from system_log and starts it. Tokens go in command order:
     * template inputs, user images, the mark, optional audio, the lettered sections, then encoder
     * flags with the output path last. Every key read here must exist in system_log, even as an
     * empty array. getJSONArray throws on a missing key, and the catch below then abandons the
     * whole run with only a log line.
     */
    public void buildFfmpegArgs() {
        ArrayList arrayList = new ArrayList();
        outputPath = FileUtils.getOutputPath(this);
        try {
            // Each initial input adds its prefix tokens, then its file path inside the template
            // folder, then its postfix tokens. For a prefix of ["-loop", "1", "-i"] and name
            // "bg.png", the list gains "-loop", "1", "-i" and ".../<folder>/bg.png".
            JSONArray jSONArray = systemLog.getJSONArray("initial_inputs");
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                JSONArray jSONArray2 = jSONObject.getJSONArray("prefix");
                if (jSONArray2.length() > 0) {
                    for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                        arrayList.add(jSONArray2.getString(i3));
                    }
                }
                // The path is plain concatenation onto getEffectsDir, as on the videoDir line, so
                // the template dir string is used as if it ends with a separator.
                arrayList.add(FileUtils.getEffectsDir(this) + videoFolderName + File.separator + jSONObject.getString("name"));
                JSONArray jSONArray3 = jSONObject.getJSONArray("postfix");
                if (jSONArray3.length() > 0) {
                    for (int i4 = 0; i4 < jSONArray3.length(); i4++) {
                        arrayList.add(jSONArray3.getString(i4));
                    }
                }
            }
            // Entry i of "images" is paired with imagePaths.get(i). That list holds the order
            // listFiles returned, plus any crop replacements. A template with more image entries
            // than image files found throws IndexOutOfBoundsException, which is caught below, and
            // nothing runs.
            JSONArray jSONArray4 = systemLog.getJSONArray("images");
            for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                JSONObject jSONObject2 = jSONArray4.getJSONObject(i5);
                JSONArray jSONArray5 = jSONObject2.getJSONArray("prefix");
                if (jSONArray5.length() > 0) {
                    for (int i6 = 0; i6 < jSONArray5.length(); i6++) {
                        arrayList.add(jSONArray5.getString(i6));
                    }
                }
                arrayList.add(imagePaths.get(i5));
                JSONArray jSONArray6 = jSONObject2.getJSONArray("postfix");
                if (jSONArray6.length() > 0) {
                    for (int i7 = 0; i7 < jSONArray6.length(); i7++) {
                        arrayList.add(jSONArray6.getString(i7));
                    }
                }
            }
            // The mark is always added as an input after the images, so input indexes used in the
            // lettered sections count it.
            arrayList.add("-i");
            arrayList.add(FileUtils.getStorageDir(this) + getString(R.string.app_mark));
            // An -ss placed before -i applies the start offset to this audio input only. Without a
            // chosen track this input is absent, and the branch further down switches between
            // sections c and p on the same condition.
            if (selectedAudio != null) {
                arrayList.add("-ss");
                arrayList.add(startTime);
                arrayList.add("-i");
                arrayList.add(selectedAudio.getPath());
            }
            // Sections are appended in the fixed order m, r, n, o, c or p, g, d, f, l, q, s, and
            // each token passes through replaceFilterPlaceholders. Changing that order changes the
            // command.
            JSONArray jSONArray7 = systemLog.getJSONArray("m");
            if (jSONArray7.length() > 0) {
                for (int i8 = 0; i8 < jSONArray7.length(); i8++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray7.getString(i8)));
                }
            }
            JSONArray jSONArray8 = systemLog.getJSONArray("r");
            if (jSONArray8.length() > 0) {
                for (int i9 = 0; i9 < jSONArray8.length(); i9++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray8.getString(i9)));
                }
            }
            JSONArray jSONArray9 = systemLog.getJSONArray("n");
            if (jSONArray9.length() > 0) {
                for (int i10 = 0; i10 < jSONArray9.length(); i10++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray9.getString(i10)));
                }
            }
            JSONArray jSONArray10 = systemLog.getJSONArray("o");
            if (jSONArray10.length() > 0) {
                for (int i11 = 0; i11 < jSONArray10.length(); i11++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray10.getString(i11)));
                }
            }
            // Exactly one of c or p is used: c when no track was chosen, p when selectedAudio is
            // set.
            if (selectedAudio == null) {
                JSONArray jSONArray11 = systemLog.getJSONArray("c");
                if (jSONArray11.length() > 0) {
                    for (int i12 = 0; i12 < jSONArray11.length(); i12++) {
                        arrayList.add(replaceFilterPlaceholders(jSONArray11.getString(i12)));
                    }
                }
            } else {
                JSONArray jSONArray12 = systemLog.getJSONArray("p");
                if (jSONArray12.length() > 0) {
                    for (int i13 = 0; i13 < jSONArray12.length(); i13++) {
                        arrayList.add(replaceFilterPlaceholders(jSONArray12.getString(i13)));
                    }
                }
            }
            JSONArray jSONArray13 = systemLog.getJSONArray("g");
            if (jSONArray13.length() > 0) {
                for (int i14 = 0; i14 < jSONArray13.length(); i14++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray13.getString(i14)));
                }
            }
            JSONArray jSONArray14 = systemLog.getJSONArray("d");
            if (jSONArray14.length() > 0) {
                for (int i15 = 0; i15 < jSONArray14.length(); i15++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray14.getString(i15)));
                }
            }
            JSONArray jSONArray15 = systemLog.getJSONArray("f");
            if (jSONArray15.length() > 0) {
                for (int i16 = 0; i16 < jSONArray15.length(); i16++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray15.getString(i16)));
                }
            }
            JSONArray jSONArray16 = systemLog.getJSONArray("l");
            if (jSONArray16.length() > 0) {
                for (int i17 = 0; i17 < jSONArray16.length(); i17++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray16.getString(i17)));
                }
            }
            JSONArray jSONArray17 = systemLog.getJSONArray("q");
            if (jSONArray17.length() > 0) {
                for (int i18 = 0; i18 < jSONArray17.length(); i18++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray17.getString(i18)));
                }
            }
            JSONArray jSONArray18 = systemLog.getJSONArray("s");
            if (jSONArray18.length() > 0) {
                for (int i19 = 0; i19 < jSONArray18.length(); i19++) {
                    arrayList.add(replaceFilterPlaceholders(jSONArray18.getString(i19)));
                }
            }
            // These options come after all inputs and filters. The output path must stay the final
            // argument.
            arrayList.add("-flags");
            arrayList.add("+global_header");
            arrayList.add("-preset:v");
            arrayList.add("ultrafast");
            arrayList.add(outputPath);
            runFfmpegCommand((String[]) arrayList.toArray(new String[arrayList.size()]));
            showCreatingDialog();
            showPreviewAndPause();
        } catch (Exception e2) {
            Log.e("JSONParser>>>", Log.getStackTraceString(e2));
        }
    }

    public void exitActivity() {
        showPreviewAndPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        finish();
    }

    public void initCreatingDialog() {
        creatingDialog = new Dialog(this);
        creatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        creatingDialog.setContentView(R.layout.dialog_creating_video);

        // The ad is requested after setContentView because its callback looks up fl_adplaceholder3
        // inside this dialog.
        loadCreatingAdmobAd();

        // Back presses and outside touches do not close it. In this class only the ffmpeg
        // callbacks dismiss it.
        creatingDialog.setCancelable(false);
        circleProgress = creatingDialog.findViewById(R.id.circleView);

        circleProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            public void onProgressChanged(float f2) {
            }
        });
    }

    public final void loadCreatingAdmobAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.admobNativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A loaded AdMob ad destroys this dialog's Facebook native ad, held in nativeAd.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // unifiedNativeAd is shared by both AdMob loaders, so it holds the ad that arrived
                // last.
                MYPICPVMZ_VideoCreatingActivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout fl_adplaceholder = creatingDialog.findViewById(R.id.fl_adplaceholder3);
                UnifiedNativeAdView ad_unified = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                fillUnifiedAdView(unifiedNativeAd, ad_unified);
                // Clearing first means a repeat load replaces the previous ad instead of stacking
                // below it.
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(ad_unified);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Fall back to a Facebook native ad when the AdMob one fails
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MYPICPVMZ_VideoCreatingActivity.this.loadCreatingNativeAd();
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    public void initExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_go_back);

        // Requested after setContentView because the callback looks up fl_adplaceholder4 inside
        // this dialog.
        loadExitAdmobAd();

        exitDialog.setCancelable(false);
        Button btCancel = exitDialog.findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                exitDialog.dismiss();
                // Reverses the player.c(false) call made by showExitDialog.
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        Button btYes = exitDialog.findViewById(R.id.bt_yes);
        btYes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                exitDialog.dismiss();
                exitActivity();
            }
        });
    }

    public final void loadExitAdmobAd() {
        AdLoader.Builder builder1 = new AdLoader.Builder(this, MYPICPVMZ_MoreAppActivity.admobNativeId);
        builder1.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (exitNativeAd != null) {
                    exitNativeAd.destroy();
                }
                MYPICPVMZ_VideoCreatingActivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout fl_adplaceholder = exitDialog.findViewById(R.id.fl_adplaceholder4);
                UnifiedNativeAdView ad_unified = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                fillUnifiedAdViewExit(unifiedNativeAd, ad_unified);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(ad_unified);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder1.withNativeAdOptions(adOptions);
        // Fall back to a Facebook native ad when the AdMob one fails
        builder1.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                MYPICPVMZ_VideoCreatingActivity.this.loadExitNativeAd();
            }
        });
        AdLoader adLoader = builder1.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Three interstitials are loaded up front. Each listener (the AdMob a() overrides and
     * Facebook's onInterstitialDismissed) first requests a fresh ad. It then acts on pickerType: 1
     * creates the video, 2 opens the music list, 0 does nothing.
     */
    public final void initInterstitialAds() {
        firstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        firstInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.admobInterstitialId);
        firstInterstitial.loadAd(new AdRequest.Builder().build());
        firstInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                firstInterstitial.loadAd(new AdRequest.Builder().build());
                if (pickerType == 1) {
                    if (ffmpegCancelled) {
                        restartVideoCreation();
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
                    if (ffmpegCancelled) {
                        restartVideoCreation();
                    } else {
                        buildFfmpegArgs();
                    }
                } else if (pickerType == 2) {
                    openMusicList();
                }
            }

        });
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
                    if (ffmpegCancelled) {
                        restartVideoCreation();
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

    public void loadFfmpegLibrary() {
        try {
            ffmpegLoader.loadBinary(new LoadBinaryResponseHandler() {

                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }


                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }

            });
        } catch (FFmpegNotSupportedException e2) {
            Log.e("Fail to Load Libarary", "" + e2);
        }
    }
}
