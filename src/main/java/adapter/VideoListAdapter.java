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
import com.google.android.gms.ads.formats.MediaView;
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

/**
 * Lists either EffectInfo items or downloaded file paths, depending on the downloaded flag fixed
 * at construction. A null entry in the active list becomes an ad row.
 */
public class VideoListAdapter
        extends RecyclerView.Adapter
{

    private static final int AD = 0;
    private static final int DATA = 1;
    public EffectInfo selectedItem;
    public String selectedTitle;
    public com.google.android.gms.ads.InterstitialAd firstAdLoader;
    public com.google.android.gms.ads.InterstitialAd secondAdLoader;
    public InterstitialAd interstitialAd;
    public UnifiedNativeAd nativeAd;
    public List<EffectInfo> videoItems = new ArrayList<>();
    public boolean downloaded = false;
    public List<String> downloadedPaths = new ArrayList<>();
    public Context context;

    public VideoListAdapter(Context context, boolean downloaded, List<EffectInfo> videoItems) {
        this.context = context;
        this.downloaded = downloaded;
        // In downloaded mode videoItems stays the empty list. Rows come only from
        // setDownloadedPaths, so the count is 0 until it is called.
        if (!downloaded) {
            // Stores the caller's list itself, not a copy, so addVideos also appends to that list.
            this.videoItems = videoItems;
        }
        initAds();

    }

    @Override
    public int getItemCount() {
        // Only the list matching the downloaded flag is counted.
        return downloaded ? downloadedPaths.size() : videoItems.size();
    }

    // A value of 540 gets a 9:16 height, anything else a 16:9 one
    public final int calculateHeight(int aspectRatio, int width) {
        // With a width of 300, 540 gives 300*16/9 = 533 and any other value gives 300*9/16 = 168.
        // Integer division drops the fraction.
        if (aspectRatio == 540) {
            return width * 16 / 9;
        } else {
            return width * 9 / 16;
        }
    }

    @SuppressLint("WrongConstant")
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, CardView adView1) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, call-to-action, rating and advertiser views become INVISIBLE when missing and keep
        // their space. Icon, price and store views become GONE and collapse.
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

        // Runs after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }

    public void loadFbAds(VideoViewHolder holder, int position) {
        Log.e("ADS__===", "==loadFBAds=" + position);
        AdHelper.loadFbNativeAd(context, holder.fbAdContainer, position);
    }

    /**
     * In downloaded mode the appended items are not counted or shown.
     */
    public void addVideos(List<EffectInfo> videos) {
        videoItems.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        if (downloaded) {
            // A null entry gives view type 0 (AD), anything else 1 (DATA). The same rule applies
            // to videoItems below.
            return downloadedPaths.get(position) == null ? 0 : 1;
        } else {
            return videoItems.get(position) == null ? 0 : 1;
        }

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only AD and DATA are produced by getItemViewType. The default branch passes a null view
        // to the holder.
        View view = null;
        VideoViewHolder viewHolder = null;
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

        bindItem((VideoViewHolder) holder, position);

    }

    public final void loadNativeAd(VideoViewHolder holder, int position) {
        Log.e("ADS__Pos===", "===" + position);

        final Context context = this.context;
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, MYPICPVMZ_MoreAppActivity.nativeAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd1) {
                // Each ad row holds its own native ad. The one this row showed before gets a()
                // before it is replaced; other rows keep theirs.
                if (holder.nativeAd != null) {
                    holder.nativeAd.destroy();
                }
                holder.nativeAd = nativeAd1;
                nativeAd = nativeAd1;
                RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ad, null);
                populateNativeAdView(nativeAd1, (UnifiedNativeAdView) inflate.findViewById(R.id.unified),
                        (CardView) inflate.findViewById(R.id.card_bg));
                // The placeholder is cleared first so a recycled ad row does not end up holding
                // two ad views.
                holder.adPlaceholder.removeAllViews();
                holder.adPlaceholder.addView(inflate);
            }
        });
        com.google.android.gms.ads.formats.NativeAdOptions.Builder builder2 = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        VideoOptions.Builder builder3 = new VideoOptions.Builder();
        builder3.setStartMuted(true);
        builder2.setVideoOptions(builder3.build());
        builder.withNativeAdOptions(builder2.build());
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The int this callback receives is passed to loadFbAds as its position, which
                // only logs it and hands it to AdHelper.
                loadFbAds(holder, i);
            }
        });
        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        com.google.android.gms.ads.AdRequest.Builder builder1 = new com.google.android.gms.ads.AdRequest.Builder();
        builder1.addTestDevice("FC4093D1D8690861ADAC6FBBFEAF89E9");
        builder1.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder1.addTestDevice("BA53E751687A8A485F5A01F729C9C012");
        builder1.addTestDevice("9B4ACA2709B714E1AB63C6D14F694935");
        adLoader.loadAd(builder1.build());
    }

    /**
     * Keeps the given list reference. Later changes to it show up only after another notify call.
     */
    public void setDownloadedPaths(List<String> paths) {
        downloadedPaths = paths;
        notifyDataSetChanged();
    }

    public void bindItem(VideoViewHolder holder, final int position) {

        // Switches on the holder's view type, not on the position.
        int adapterPos = holder.getItemViewType();
        switch (adapterPos) {
            case AD:
                loadNativeAd(holder, position);
                break;
            case DATA:

                // The context must be an Activity, because it is cast for display metrics and for
                // dpToPx.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Each thumbnail is sized from half the screen width less FileUtils.dpToPx of 16.
                int screenwidth = displayMetrics.widthPixels / 2 - FileUtils.dpToPx((Activity) this.context, 16.0f);

                ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

                if (downloaded) {
                    int videoWidth = FileUtils.getVideoWidth(downloadedPaths.get(position));

                    params.height = calculateHeight(videoWidth, screenwidth);
                    holder.thumbnail.setLayoutParams(params);
                    com.bumptech.glide.Glide.with(context).load(downloadedPaths.get(position).toString()).centerCrop().into(holder.thumbnail);
                    // The downloaded flag never changes for this adapter, so these hidden views
                    // never need to be shown again on a recycled holder.
                    holder.nameText.setVisibility(View.GONE);
                    holder.gradientView.setVisibility(View.GONE);
                } else {
                    EffectInfo item = videoItems.get(position);

                    params.height = calculateHeight(item.getVideoWidth(), screenwidth);
                    holder.thumbnail.setLayoutParams(params);

                    int watermark = R.drawable.watermark;
                    item.getVideoWidth();
                    com.bumptech.glide.Glide.with(context).load(item.getImageUrl())
                            .placeholder(watermark)
                            .into(holder.thumbnail);
                    holder.nameText.setText(item.getName());
                }
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The selection is stored in fields before any ad is shown, because the ad
                        // listeners in initAds read these fields later to open the video.
                        if (downloaded) {
                            selectedTitle = downloadedPaths.get(position);
                        } else {
                            selectedItem = videoItems.get(position);
                        }

                        // Tries firstAdLoader, then secondAdLoader, then the Facebook
                        // interstitial. The video opens directly here only if none of them is
                        // taken. Otherwise it opens from that ad's listener.
                        if (firstAdLoader.isLoaded()) {
                            firstAdLoader.show();
                        } else if (secondAdLoader.isLoaded()) {
                            secondAdLoader.show();
                        } else if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            // The context must be a MYPICPVMZ_DownloadedVideoActivity in
                            // downloaded mode and a MYPICPVMZ_MainActivity otherwise, or this cast
                            // throws ClassCastException.
                            if (downloaded) {
                                ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedTitle);
                            } else {
                                ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                            }
                        }
                    }
                });
                break;
        }

    }

    /**
     * Runs once from the constructor. Each interstitial's listener reloads its own ad and then
     * opens the currently stored selection.
     */
    public final void initAds() {

        firstAdLoader = new com.google.android.gms.ads.InterstitialAd(context);
        firstAdLoader.setAdUnitId(MYPICPVMZ_MoreAppActivity.interstitialAdId);
        com.google.android.gms.ads.AdRequest build = new com.google.android.gms.ads.AdRequest.Builder().build();
        firstAdLoader.loadAd(build);
        firstAdLoader.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // A new request is issued before opening the video, so the next tap can use this
                // loader again.
                firstAdLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedTitle);
                } else {
                    ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                }
            }
        });

        secondAdLoader = new com.google.android.gms.ads.InterstitialAd(context);
        secondAdLoader.setAdUnitId(MYPICPVMZ_MoreAppActivity.secondInterstitialAdId);
        com.google.android.gms.ads.AdRequest secondAdHomeTile = new com.google.android.gms.ads.AdRequest.Builder().build();
        secondAdLoader.loadAd(secondAdHomeTile);
        secondAdLoader.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {

                secondAdLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedTitle);
                } else {
                    ((MYPICPVMZ_MainActivity) context).startVideoPlayer(selectedItem, "");
                }
            }
        });

        interstitialAd = new InterstitialAd(context, MYPICPVMZ_MoreAppActivity.fbInterstitialAdId);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads the Facebook interstitial for the next tap, then opens the selection
                // stored at click time.
                interstitialAd.loadAd();
                if (downloaded) {
                    ((MYPICPVMZ_DownloadedVideoActivity) context).startVideoPlayer(null, selectedTitle);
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
     * One holder class serves both layouts. Views not present in the inflated layout stay null: ad
     * rows use only adPlaceholder and fbAdContainer, and data rows use the rest.
     */
    public class VideoViewHolder
            extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public View gradientView;
        public FrameLayout adPlaceholder;
        public NativeAdLayout fbAdContainer;
        public UnifiedNativeAd nativeAd;

        public VideoViewHolder(View view) {
            super(view);

            this.thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
            this.nameText = (TextView) view.findViewById(R.id.tv_theme_name);
            this.gradientView = view.findViewById(R.id.gradient_view);

            this.adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
            this.fbAdContainer = view.findViewById(R.id.fb_native_ad_container);


        }

    }

}
