/*
 * Lists the .mp4 files in the saved folder, newest first, in a two-column staggered grid.
 * loadVideos reads the folder again from scratch on each call. It runs on create and again
 * whenever a result arrives for REQUEST_CODE. Back always goes to the main screen rather than to
 * whatever screen opened this one.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;

import adapter.VideoListAdapter;
import app.decor.UniformSpacingDecoration;
import app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * My Videos: the saved videos, newest first; a tap plays one, and the list is read again when the
 * player returns.
 */
public class MYPICPVMZ_DownloadedVideoActivity extends MYPICPVMZ_BaseActivity {
    /**
     * Only a result carrying this code reloads the list. A screen started with any other code
     * returns without a refresh.
     */
    public static final int REQUEST_CODE = 21;

    public VideoListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_video);
        RecyclerView recyclerView = findViewById(R.id.rv_saved_videos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new UniformSpacingDecoration(this, 8));
        adapter = new VideoListAdapter(this, true, null);
        recyclerView.setAdapter(adapter);
        loadVideos();
        findViewById(R.id.ib_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadVideos() {
        // listFiles gives null when the folder can't be read. The list is then shown empty.
        File[] files = new File(FileUtils.getSavedDir(this)).listFiles();
        List<String> paths = new ArrayList<>();
        if (files != null) {
            // Files sort by full path, so names like MyPicVideo_1700000000000.mp4 sort by their
            // millisecond stamp while the stamps have the same number of digits. Reversing
            // afterwards puts the newest file first.
            Arrays.sort(files);
            for (File file : files) {
                // Skips anything else in the folder, including subfolders and other files.
                if (file.getName().endsWith(".mp4")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.reverse(paths);
        // Replaces the adapter's whole list each time, so a deleted file disappears on the next
        // load.
        adapter.setDownloadedPaths(paths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            loadVideos();
        }
    }

    /**
     * Starts the main screen explicitly and finishes this one, so Back never lands on an older
     * screen in the stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MYPICPVMZ_MainActivity.class));
        finish();
    }
}
