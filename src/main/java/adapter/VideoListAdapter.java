/*
 * Shows a grid of video tiles in one of two modes fixed at construction: remote effects from
 * videoItems, or local files from downloadedPaths. A null entry in the active list becomes an ad
 * row, which requests a Google native ad on each bind and falls back to a Facebook native ad when
 * that load fails. Tapping a data tile stores it in selectedItem or selectedPath, then shows the
 * first loaded of three interstitials; the video player starts at once if none is loaded,
 * otherwise from that ad's close callback. The context must be an Activity whose startVideoPlayer
 * matches the mode.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_DownloadedVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import app.model.EffectInfo;
import app.utils.AdHelper;
import app.utils.FileUtils;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter
        extends RecyclerView.Adapter
{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * bindItem.
     */
    private static final int AD = 0;
    private static final int DATA = 1;
    /**
     * Set on each tile tap and read later by the interstitial close callbacks, so they hold the
     * most recently tapped tile when the video opens.
     */
    public EffectInfo selectedItem;
    public String selectedPath;
    public com.google.android.gms.ads.InterstitialAd firstInterstitial;
    public com.google.android.gms.ads.InterstitialAd secondInterstitial;
    public InterstitialAd fbInterstitial;
    /**
     * Last native ad loaded by any row, overwritten on each load; the ad a row owns and destroys
     * is held in its holder instead.
     */
    public UnifiedNativeAd nativeAd;
    public List<EffectInfo> videoItems = new ArrayList<>();
    /**
     * Chooses the data source for the whole adapter: true reads downloadedPaths, false reads
     * videoItems.
     */
    public boolean downloaded = false;
    public List<String> downloadedPaths = new ArrayList<>();
    public Context context;

    public VideoListAdapter(Context context, boolean downloaded, List<EffectInfo> videoItems) {
        this.context = context;
        this.downloaded = downloaded;
        // In downloaded mode the passed list is ignored and videoItems stays empty; paths arrive
        // later through setDownloadedPaths.
        if (!downloaded) {
            this.videoItems = videoItems;
        }
        // Runs after context and downloaded are set, because the interstitial listeners read both.
        initAds();

    }

    @Override
    public int getItemCount() {
        return downloaded ? downloadedPaths.size() : videoItems.size();
    }

    // A value of 540 gets a 9:16 height, anything else a 16:9 one
    public final int calculateHeight(int videoWidth, int columnWidth) {
        // With columnWidth 300, a width of 540 gives 300 * 16 / 9 = 533 and any other width gives
        // 300 * 9 / 16 = 168, using integer division.
        if (videoWidth == 540) {
            return columnWidth * 16 / 9;
        } else {
            return columnWidth * 9 / 16;
        }
    }

    @SuppressLint("WrongConstant")
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, CardView cardBackground) {
        // Each asset view is registered with the ad view before setNativeAd below, which ties the
        // ad's impressions and clicks to these views.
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

        // Missing body, call to action, star rating and advertiser are made INVISIBLE so they keep
        // their space; missing icon, price and store are made GONE and collapse.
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
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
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

        adView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        // The callback only forwards onVideoEnd to the default implementation, and it is
        // registered only when the ad carries video.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }

    public void loadFbAds(VideoViewHolder holder, int position) {
        Log.e("ADS__===", "==loadFBAds=" + position);
        // Fills the row's Facebook native container; position is only passed through to AdHelper
        // and written to the log.
        AdHelper.loadFbNativeAd(context, holder.fbAdContainer, position);
    }

    public void addVideos(List<EffectInfo> videos) {
        // The constructor stored the caller's list itself, so this grows that same list; the new
        // items show only when downloaded is false, since getItemCount otherwise counts
        // downloadedPaths.
        videoItems.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        if (downloaded) {
            // A null entry marks an ad slot; for example the list [a, null, b] yields DATA, AD,
            // DATA.
            return downloadedPaths.get(position) == null ? AD : DATA;
        } else {
            return videoItems.get(position) == null ? AD : DATA;
        }

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        VideoViewHolder viewHolder = null;
        // Both layouts share one holder class; findViewById leaves fields null for ids a layout
        // lacks, so each bind path uses only the fields of its own layout.
        switch (viewType) {
            case AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            case DATA:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_video_list, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            default:
                viewHolder = new VideoViewHolder(view);
                break;
        }

        return viewHolder;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only VideoViewHolder instances.
        bindItem((VideoViewHolder) holder, position);

    }

    public final void loadNativeAd(VideoViewHolder holder, int position) {
        Log.e("ADS__Pos===", "===" + position);

        // A new request is made on every bind, so an ad row scrolled back into view requests a
        // fresh ad rather than keeping the one it showed before.
        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, MYPICPVMZ_MoreAppActivity.nativeAdId);
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                // Each ad row holds its own native ad. The one this row showed before is destroyed
                // before it is replaced; other rows keep theirs.
                if (holder.nativeAd != null) {
                    holder.nativeAd.destroy();
                }
                holder.nativeAd = loadedAd;
                nativeAd = loadedAd;
                // The ad layout is inflated without a parent and placed into the row's placeholder
                // after its old contents are removed, so a rebound row shows one ad, not a stack
                // of them.
                RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ad, null);
                populateNativeAdView(loadedAd, adLayout.findViewById(R.id.unified),
                        adLayout.findViewById(R.id.card_bg));
                holder.adPlaceholder.removeAllViews();
                holder.adPlaceholder.addView(adLayout);
            }
        });
        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads in these rows begin without sound.
        videoOptionsBuilder.setStartMuted(true);
        adOptionsBuilder.setVideoOptions(videoOptionsBuilder.build());
        adLoaderBuilder.withNativeAdOptions(adOptionsBuilder.build());
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the same holder is handed to the Facebook loader so the slot can
                // still be filled.
                loadFbAds(holder, errorCode);
            }
        });
        com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.build();
        com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        // Requests from these registered devices receive test ads instead of live ones.
        requestBuilder.addTestDevice("FC89D0556A808B849F75330345B4C6BE");
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("BAD63A84256754A423AF219D5F1415A9");
        requestBuilder.addTestDevice("9BC8AE73CB938C0FAE7460DED79CA836");
        adLoader.loadAd(requestBuilder.build());
    }

    public void setDownloadedPaths(List<String> paths) {
        // Replaces the list by reference without copying; it is counted and bound only when
        // downloaded is true.
        downloadedPaths = paths;
        notifyDataSetChanged();
    }

    public void bindItem(VideoViewHolder holder, final int position) {

        // Switches on the type recorded when the holder was created, which matches getItemViewType
        // for this position.
        switch (holder.getItemViewType()) {
            case AD:
                loadNativeAd(holder, position);
                break;
            case DATA:

                // The context must be an Activity, because it is cast for display metrics.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Two columns, each half the screen width less 16 dp; with widthPixels 1080 and
                // dpToPx returning 48, columnWidth is 540 - 48 = 492.
                int columnWidth = displayMetrics.widthPixels / 2 - FileUtils.dpToPx(this.context, 16.0f);

                // The thumbnail height is set from the video's width before the image loads, so
                // the cell takes its portrait or landscape size as soon as it binds.
                ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

                if (downloaded) {
                    // Reads the width from the local file itself, since downloaded entries are
                    // bare paths with no EffectInfo.
                    int videoWidth = FileUtils.getVideoWidth(downloadedPaths.get(position));

                    params.height = calculateHeight(videoWidth, columnWidth);
                    holder.thumbnail.setLayoutParams(params);
                    com.bumptech.glide.Glide.with(context).load(downloadedPaths.get(position)).centerCrop().into(holder.thumbnail);
                    // Local files have no name to show, so the title and its gradient are hidden.
                    holder.nameText.setVisibility(View.GONE);
                    holder.gradientView.setVisibility(View.GONE);
                } else {
                    EffectInfo item = videoItems.get(position);

                    params.height = calculateHeight(item.getVideoWidth(), columnWidth);
                    holder.thumbnail.setLayoutParams(params);

                    // The watermark drawable shows until the remote image arrives.
                    com.bumptech.glide.Glide.with(context).load(item.getImageUrl())
                            .placeholder(R.drawable.watermark)
                            .into(holder.thumbnail);
                    holder.nameText.setText(item.getName());
                }
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (downloaded) {
                            // position is the one captured when this row was bound.
                            selectedPath = downloadedPaths.get(position);
                        } else {
                            selectedItem = videoItems.get(position);
                        }

                        // Tries firstInterstitial, then secondInterstitial, then the Facebook
                        // interstitial. The video opens directly here only if none of them is
                        // taken. Otherwise it opens from that ad's listener.
                        if (firstInterstitial.isLoaded()) {
                            firstInterstitial.show();
                        } else if (secondInterstitial.isLoaded()) {
                            secondInterstitial.show();
                        } else if (fbInterstitial.isAdLoaded()) {
                            fbInterstitial.show();
                        } else {
                            // Downloaded mode passes a null item with the path; remote mode passes
                            // the item with an empty path.
                            if (downloaded) {
                                ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedPath);
                            } else {
                                ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                            }
                        }
                    }
                });
                break;
        }

    }

    public final void initAds() {

        // All three interstitials start loading here once, so a tap shortly after construction may
        // find none ready and open the video straight away.
        firstInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        firstInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdId);
        firstInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        firstInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads first so a later tap can show this ad again, then opens the video the
                // tap deferred.
                firstInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedPath);
                } else {
                    ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                }
            }
        });

        secondInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        secondInterstitial.setAdUnitId(MYPICPVMZ_MoreAppActivity.secondInterstitialAdId);
        secondInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        secondInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {

                secondInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedPath);
                } else {
                    ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                }
            }
        });

        fbInterstitial = new InterstitialAd(context, MYPICPVMZ_MoreAppActivity.fbInterstitialAdId);
        // The listener is attached after loadAd is called; only dismissal acts, and a failed load
        // leaves isAdLoaded false so taps skip this ad.
        fbInterstitial.loadAd();
        fbInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                fbInterstitial.loadAd();
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedPath);
                } else {
                    ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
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
     * Holds views for both row types; the ad row fields and the data row fields come from
     * different layouts.
     */
    public class VideoViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public View gradientView;
        public FrameLayout adPlaceholder;
        public NativeAdLayout fbAdContainer;
        /**
         * The native ad this row currently shows, kept so it can be destroyed when the row loads a
         * new one.
         */
        public UnifiedNativeAd nativeAd;

        public VideoViewHolder(View view) {
            super(view);

            this.thumbnail = view.findViewById(R.id.iv_theme_image);
            this.nameText = view.findViewById(R.id.tv_theme_name);
            this.gradientView = view.findViewById(R.id.gradient_view);

            this.adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
            this.fbAdContainer = view.findViewById(R.id.fb_native_ad_container);


        }

    }

}
