/*
 * Runs the home screen: a two-column grid of effect videos fetched page by page from the video
 * service, with a toggle between popular and newest order, a side drawer, store and rate buttons
 * and a banner ad. onCreate binds the views, asks for storage access, sets up the banners, writes
 * the watermark image to app storage if it is not there yet, and builds the list, whose setup
 * starts the first load. loadItems starts over from the top of the chosen order and swaps in a
 * fresh adapter, while loadMore, driven by scrolling, appends to the same items list. Both loaders
 * share the loading, hasMore, pendingCall and items fields, and both insert null entries into each
 * page as ad slots after every fourth video.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.AdSize;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralviria.mypiclyricalvideo.EffectVideoApplication;
import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;

import adapter.VideoListAdapter;
import app.decor.UniformSpacingDecoration;
import app.model.EffectInfo;
import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.VideoService;
import app.utils.AppShareInfo;
import app.utils.FileUtils;
import app.utils.LoadMoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* Main screen listing the effect videos. */
public class MYPICPVMZ_MainActivity extends MYPICPVMZ_BaseActivity implements d.k.a.a_2 {
    /**
     * Sort orders sent to the service as the order_by number; the toggle buttons compare orderBy
     * against these values.
     */
    public enum SortOrder {
        NEWEST(1),
        POPULAR(2);

        public final int value;

        SortOrder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public DrawerLayout drawerLayout;

    public RecyclerView recyclerView;
    /**
     * Shared with the adapter built on it, so appends in loadMore show after notifyDataSetChanged;
     * loadItems puts a new list here on a non-empty page. Null entries are ad slots.
     */
    public List<EffectInfo> items;
    public VideoListAdapter adapter;
    public SpinKitView progressView;
    public LinearLayout progressContainer;

    /**
     * Set from each successful page: an empty page clears it, which stops the scroll listener from
     * asking for more, and a non-empty page sets it again.
     */
    public boolean hasMore = true;
    /**
     * True while a request is in flight; loadMore does nothing while it is set, and loadItems
     * overrides it only on a refresh.
     */
    public boolean loading = false;

    public RelativeLayout noInternetLayout;
    public TextView popularText;
    public TextView newestText;
    public FrameLayout popularFrame;
    public FrameLayout newestFrame;

    /**
     * Starts on POPULAR; the two toggles change it, and every request sends it.
     */
    public int orderBy = SortOrder.POPULAR.getValue();

    public ImageView storeButton;
    public ImageView rateButton;

    /**
     * Filled by setupAds with whichever banner loads.
     */
    public LinearLayout bannerContainer;
    /**
     * The request in flight; a refresh cancels it so that an older page cannot land in the new list.
     */
    public Call<ApiResponse<List<EffectInfo>>> pendingCall;

    public MYPICPVMZ_MainActivity() {
        items = new ArrayList<>();
        hasMore = true;
        loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout=findViewById(R.id.dl_drawer_layout);
        recyclerView=findViewById(R.id.rv_frame_list);
        newestText=findViewById(R.id.tv_newest);
        noInternetLayout=findViewById(R.id.rv_no_internet);
        popularFrame=findViewById(R.id.fl_popular);
        newestFrame=findViewById(R.id.fl_newest);
        popularText=findViewById(R.id.tv_popular);
        progressView=findViewById(R.id.spin_kit);
        progressContainer=findViewById(R.id.lv_progress_container);
        storeButton=findViewById(R.id.iv_store);
        rateButton=findViewById(R.id.iv_rate);
        requestStoragePermissions();
        setupAds();
        try {
            // Catching Throwable keeps any failure while decoding or writing the watermark from
            // stopping the screen from starting.
            saveWatermark();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Must come after the views are bound, since it starts the first load, which reads the
        // adapter and the progress views.
        setupRecycler();
        findViewById(R.id.ib_menu_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MYPICPVMZ_MainActivity.this.openDrawer();
            }
        });
        popularFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the order already selected does nothing; otherwise the two frames swap
                // backgrounds and text colours, and the list reloads from the start in the new
                // order.
                if (MYPICPVMZ_MainActivity.this.orderBy != SortOrder.POPULAR.getValue()) {
                    MYPICPVMZ_MainActivity.this.orderBy = SortOrder.POPULAR.getValue();
                    MYPICPVMZ_MainActivity.this.popularFrame.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.blue_background));
                    MYPICPVMZ_MainActivity.this.newestFrame.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.white_background));
                    MYPICPVMZ_MainActivity.this.popularText.setTextColor(ContextCompat.getColor(EffectVideoApplication.getContext(), R.color.colorWhite));
                    MYPICPVMZ_MainActivity.this.newestText.setTextColor(ContextCompat.getColor(EffectVideoApplication.getContext(), R.color.colorPrimary));
                    MYPICPVMZ_MainActivity.this.loadItems(true);
                }
            }
        });
        this.newestFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the popular toggle, with the roles of the two frames swapped.
                if (MYPICPVMZ_MainActivity.this.orderBy != SortOrder.NEWEST.getValue()) {
                    MYPICPVMZ_MainActivity.this.orderBy = SortOrder.NEWEST.getValue();
                    MYPICPVMZ_MainActivity.this.newestFrame.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.blue_background));
                    MYPICPVMZ_MainActivity.this.popularFrame.setBackground(ContextCompat.getDrawable(EffectVideoApplication.getContext(), R.drawable.white_background));
                    MYPICPVMZ_MainActivity.this.newestText.setTextColor(ContextCompat.getColor(EffectVideoApplication.getContext(), R.color.colorWhite));
                    MYPICPVMZ_MainActivity.this.popularText.setTextColor(ContextCompat.getColor(EffectVideoApplication.getContext(), R.color.colorPrimary));
                    MYPICPVMZ_MainActivity.this.loadItems(true);
                }
            }
        });
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Hands the developer page link to whatever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MYPICPVMZ_MainActivity.this.openRatePage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens the start screen and closes this one, instead of returning to whatever is
        // below it on the stack.
        startActivity(new Intent(this, MYPICPVMZ_StartActivity.class));
        finish();
    }


    /**
     * Writes the watermark as a 100 by 100 PNG into the storage directory, only when no file of
     * that name exists, so later launches reuse the saved file. Write errors are printed and not
     * rethrown.
     */
    public void saveWatermark() {
        String root=FileUtils.getStorageDir(this);
        String name=getString(R.string.app_mark);
        if (!new File(root+name).exists()) {
            Bitmap watermark=BitmapFactory.decodeResource(getResources(), R.drawable.app_watermark);
            // Scaled with filtering off, to a fixed 100 by 100 whatever the source size.
            watermark = Bitmap.createScaledBitmap(watermark, 100, 100, false);
            try (FileOutputStream out = new FileOutputStream(FileUtils.getStorageDir(this) + getString(R.string.app_mark))) {
                watermark.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @SuppressLint("Range")
    public final void requestStoragePermissions() {
        // The request, with code 1, is made only when both read and write are missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void setupAds() {
        bannerContainer = findViewById(R.id.banner_container10);
        final AdView googleAdView = new AdView(this);
        googleAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        googleAdView.setAdUnitId(MYPICPVMZ_MoreAppActivity.bannerAdUnitId);
        googleAdView.loadAd(new AdRequest.Builder().build());
        // The Facebook banner is created up front, but it is loaded and shown only after the AdMob
        // banner fails.
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, MYPICPVMZ_MoreAppActivity.fbBannerPlacementId, AdSize.BANNER_HEIGHT_50);

        // Shows the AdMob banner, falls back to the Facebook banner when it fails
        googleAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner refresh calls onAdLoaded again; the parent check keeps the view from
                // being added a second time, which Android rejects with an exception.
                if (googleAdView.getParent() == null) {
                    bannerContainer.addView(googleAdView);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fbAdView.loadAd();
                // A refresh reports again; each banner is added once.
                if (fbAdView.getParent() == null) {
                    bannerContainer.addView(fbAdView);
                }
            }
        });
    }

    public void setupRecycler() {
        // Two columns scrolling vertically; resetAdapter repeats this layout when it swaps
        // adapters.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoListAdapter(this, false, items);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(EffectVideoApplication.getContext(), 8));
        recyclerView.setAdapter(adapter);
        // With no item animator, the whole-list notifyDataSetChanged calls redraw without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads triggered by scrolling run only while the last page came back non-empty.
                if (MYPICPVMZ_MainActivity.this.hasMore) {
                    loadMore(false);
                }
            }
        });
        // The first load runs as a refresh, so it shows the spinner and asks with no skip.
        loadItems(true);
    }


    /**
     * A new layout manager and adapter replace the old ones, so the grid starts over with the
     * given list; loadItems passes items itself, so the adapter and the field stay the same
     * object.
     */
    public final void resetAdapter(List<EffectInfo> items) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoListAdapter(this, false, items);
        recyclerView.setAdapter(adapter);
    }

    public void loadItems(final boolean isRefresh) {
        if (FileUtils.isOnline(this)) {
            // The loading flag keeps one request in flight at a time; both callbacks clear it, so
            // a failed call does not block later loads. A refresh replaces the request in flight.
            if (!this.loading || isRefresh) {
                if (this.loading) {
                    this.pendingCall.cancel();
                }
                // The spinner shows for a refresh or while the list is still empty; later page
                // loads run without it.
                if (isRefresh || this.adapter.getItemCount() == 0) {
                    showProgress();
                }
                this.loading = true;
                VideoService service = ApiClient.getRetrofit().create(VideoService.class);
                // Trace: a refresh gives null; a load that is not a refresh, with an empty
                // adapter, gives null; a load that is not a refresh, with 12 entries shown, gives
                // 12, ad slots included.
                Integer skip = !isRefresh ? this.adapter.getItemCount() != 0 ? Integer.valueOf(this.adapter.getItemCount()) : null : null;
                Log.e("skip", "" + skip);
                Log.e("limit", "" + 10);
                Log.e("order_by", "" + this.orderBy);
                (this.pendingCall = service.fetchVideos(skip, 10, this.orderBy, null)).enqueue(new Callback<ApiResponse<List<EffectInfo>>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<List<EffectInfo>>> call, Response<ApiResponse<List<EffectInfo>>> response) {
                                try {
                                    MYPICPVMZ_MainActivity.this.hideProgress();
                                    // Cleared before the success check, so an error response also
                                    // frees the next load; the spinner hides in both cases.
                                    MYPICPVMZ_MainActivity.this.loading = false;
                                    if (response.isSuccessful()) {
                                        // After the no-internet view, the first good response
                                        // brings the list back.
                                        if (MYPICPVMZ_MainActivity.this.recyclerView.getVisibility() == View.GONE) {
                                            MYPICPVMZ_MainActivity.this.recyclerView.setVisibility(View.VISIBLE);
                                            MYPICPVMZ_MainActivity.this.noInternetLayout.setVisibility(View.GONE);
                                        }
                                        boolean hasData = !response.body().getData().isEmpty();
                                        MYPICPVMZ_MainActivity.this.hasMore = hasData;
                                        List<EffectInfo> page = response.body().getData();
                                        // Only a non-empty page replaces items; that new list then
                                        // goes to a fresh adapter through resetAdapter.
                                        if (hasData) {
                                            MYPICPVMZ_MainActivity.this.items = new ArrayList();
                                        }
                                        // A null entry after every fourth item leaves a slot for an ad
                                        for (int i = 0; i < page.size(); i++) {
                                            // Worked example: a page of 10 becomes 12 entries,
                                            // with nulls at positions 4 and 9; the count restarts
                                            // with each page, so a page of 4 or fewer gets no
                                            // slot.
                                            if (i % 4 == 0 && i != 0) {
                                                MYPICPVMZ_MainActivity.this.items.add(null);
                                            }
                                            MYPICPVMZ_MainActivity.this.items.add(page.get(i));
                                        }
                                        if (hasData) {
                                            MYPICPVMZ_MainActivity.this.resetAdapter(MYPICPVMZ_MainActivity.this.items);
                                        } else {
                                            MYPICPVMZ_MainActivity.this.adapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions raised while handling the page, such as one from
                                    // a null body, are only printed; loading and the spinner were
                                    // already reset above.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<List<EffectInfo>>> call, Throwable t) {
                                // A request a refresh replaced leaves the flag and spinner to it.
                                if (call.isCanceled()) {
                                    return;
                                }
                                MYPICPVMZ_MainActivity.this.hideProgress();
                                MYPICPVMZ_MainActivity.this.loading = false;
                            }
                        });
            }
        } else if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the next page in the current order. It never cancels anything and does nothing at
     * all while any request is in flight.
     */
    public void loadMore(boolean isRefresh) {
        if (FileUtils.isOnline(this)) {
            if (!this.loading) {
                if (isRefresh || this.adapter.getItemCount() == 0) {
                    showProgress();
                }
                this.loading = true;
                VideoService service = ApiClient.getRetrofit().create(VideoService.class);
                // Unlike loadItems, skip here ignores isRefresh; it counts the templates shown,
                // leaving out the ad slots.
                Integer skip = this.adapter.getItemCount() != 0 ? Integer.valueOf(this.adapter.getItemCount() - Collections.frequency(this.items, null)) : null;
                Log.e("skip", "" + skip);
                Log.e("limit", "" + 10);
                Log.e("order_by", "" + this.orderBy);
                (this.pendingCall = service.fetchVideos(skip, 10, this.orderBy, null)).enqueue(new Callback<ApiResponse<List<EffectInfo>>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<List<EffectInfo>>> call, Response<ApiResponse<List<EffectInfo>>> response) {
                        try {
                            MYPICPVMZ_MainActivity.this.hideProgress();
                            MYPICPVMZ_MainActivity.this.loading = false;
                            // A response that is not a success only clears the flag and the
                            // spinner; hasMore and items keep their values, so a later scroll can
                            // try again.
                            if (response.isSuccessful()) {
                                if (MYPICPVMZ_MainActivity.this.recyclerView.getVisibility() == View.GONE) {
                                    MYPICPVMZ_MainActivity.this.recyclerView.setVisibility(View.VISIBLE);
                                    MYPICPVMZ_MainActivity.this.noInternetLayout.setVisibility(View.GONE);
                                }
                                MYPICPVMZ_MainActivity.this.hasMore = !response.body().getData().isEmpty();
                                List<EffectInfo> page = response.body().getData();
                                // Appends to the existing items with the same ad-slot spacing,
                                // then tells the adapter, which holds this same list.
                                for (int i = 0; i < page.size(); i++) {

                                    if (i % 4 == 0 && i != 0) {
                                        MYPICPVMZ_MainActivity.this.items.add(null);
                                    }
                                    MYPICPVMZ_MainActivity.this.items.add(page.get(i));
                                }
                                MYPICPVMZ_MainActivity.this.adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<EffectInfo>>> call, Throwable t) {
                        // A refresh in loadItems cancels this call through the shared pendingCall,
                        // and it then returns here without touching the flag that the refresh set.
                        if (call.isCanceled()) {
                            return;
                        }
                        MYPICPVMZ_MainActivity.this.hideProgress();
                        MYPICPVMZ_MainActivity.this.loading = false;
                    }
                });
            }
        } else if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        // A new indeterminate drawable is set on each show.
        final d.f.b.a.a.h.e_2 spinStyle = new d.f.b.a.a.h.e_2();
        progressView.setIndeterminateDrawable(spinStyle);
        progressView.setActivated(true);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called from every response, and from every failure that was not cancelled, in both loaders.
     */
    public void hideProgress() {
        progressView.setActivated(false);
        progressContainer.setVisibility(View.GONE);
    }


    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void openRatePage() {
        // Hands the rate link to whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppShareInfo.rateUrl)));
    }

}
