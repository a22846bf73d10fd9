/*
 * Builds the navigation drawer's menu in a fragment and routes taps on it. onCreateView inflates
 * the layout, finds the RecyclerView and then calls setupMenu, which gives the list a vertical
 * layout and a DrawerAdapter and fills it with three titles and three icons. onMenuItemSelected
 * closes the drawer on the hosting activity, then opens the downloaded-videos screen, the share
 * chooser or the rate page. The host must be MYPICPVMZ_MainActivity, because the cast in
 * onMenuItemSelected throws ClassCastException for any other activity.
 */
package com.ralviria.mypiclyricalvideo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_DownloadedVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import adapter.DrawerAdapter;
import app.utils.AppShareInfo;

import java.util.ArrayList;

public class MYPICPVMZ_DrawerFragment extends Fragment {
    public RecyclerView recyclerView;
    public DrawerAdapter adapter;

    public MYPICPVMZ_DrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        recyclerView = view.findViewById(R.id.rv_drawer_list);
        // Must come after findViewById, because setupMenu dereferences recyclerView straight away.
        setupMenu();
        return view;
    }

    public void onMenuItemSelected(MenuItem item) {
        // getActivity is null when the fragment is detached, and then the tap is ignored without
        // closing the drawer.
        MYPICPVMZ_MainActivity activity = (MYPICPVMZ_MainActivity) getActivity();
        if (activity != null) {
            activity.closeDrawer();
            // NONE, and any value without a case, does nothing beyond the closeDrawer call.
            switch (item) {
                case DOWNLOADED_VIDEOS:
                    startActivity(new Intent(getContext(), MYPICPVMZ_DownloadedVideoActivity.class));
                    break;
                case SHARE:
                    shareApp();
                    break;
                case FEEDBACK:
                    activity.openRatePage();
                    break;
            }
        }
    }

    public void setupMenu() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives this fragment as well as the context, and is attached before it has
        // content; setContent below fills it in.
        adapter = new DrawerAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        // Icons and titles are matched by index, so entry 0 pairs ic_download with "My Videos";
        // both lists must stay the same length and order.
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.ic_download);
        icons.add(R.drawable.ic_action_share);
        icons.add(R.drawable.ic_action_star);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("My Videos");
        titles.add("Share");
        titles.add("Rate us");

        adapter.setContent(titles, icons);
    }

    @SuppressLint("WrongConstant")
    public final void shareApp() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The flag goes on the wrapped send intent, not on the chooser intent built below.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppShareInfo.subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppShareInfo.text);

        startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    public enum MenuItem {
        NONE,
        DOWNLOADED_VIDEOS,
        SHARE,
        FEEDBACK
    }
}
