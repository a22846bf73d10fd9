/*
 * Shows every song the media store marks as music, sorted by title, with one shared MediaPlayer
 * behind the rows. A row tap goes through togglePlayback, which releases any old player before
 * starting a new one. Tapping the playing row stops it and clears the adapter's mark. Use opens
 * showEditor. Its dialog stores the chosen song in the static currentSong and returns the start
 * second as a string, then closes the screen. Leaving the screen, by pause or Use, always releases
 * the player.
 */
package com.ralviria.mypiclyricalvideo.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.lyrically.R;

import adapter.AudioListAdapter;
import app.decor.BottomSpacingDecoration;
import app.model.AudioInfo;

import java.util.ArrayList;

/**
 * Lists the device's songs. A tap plays or pauses one; Use asks where the song starts (so that
 * DURATION seconds of it remain), sets currentSong and returns the start in seconds.
 */
public class MYPICPVMZ_AudioListActivity extends AppCompatActivity {

    /**
     * Static, so it survives after this screen finishes and the editor can read it. It is set only
     * by the dialog's Use button and is never cleared here.
     */
    public static AudioInfo currentSong;

    public ArrayList<AudioInfo> songs = new ArrayList<>();
    /**
     * The adapter's selectedPosition marks the playing row; -1 means no row is marked.
     */
    public AudioListAdapter adapter;
    /**
     * Null whenever nothing is playing. releasePlayer restores that state.
     */
    public MediaPlayer player;
    /**
     * The video's length in seconds as the editor sent it; 0 when the extra is missing.
     */
    public int videoDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        videoDuration = getIntent().getIntExtra("DURATION", 0);
        loadSongs();
        RecyclerView recyclerView = findViewById(R.id.rv_audio_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BottomSpacingDecoration(this));
        adapter = new AudioListAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ib_icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends one AudioInfo per matching row. Calling it twice would list every song twice.
     */
    public void loadSongs() {
        // The column indices read below (0 through 6) follow this array's order. Reordering it
        // means renumbering every cursor read.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        // The query can return null. The list then stays empty instead of crashing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                AudioInfo song = new AudioInfo();
                song.id = cursor.getInt(0);
                song.title = cursor.getString(1);
                song.artist = cursor.getString(2);
                song.album = cursor.getString(3);
                // The album art is a URI built from the album id; no image is loaded at this
                // point.
                song.image = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(4));
                song.path = cursor.getString(5);
                song.durationMs = cursor.getLong(6);
                song.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
                songs.add(song);
            }
        } finally {
            // Closes the cursor even if a row read throws.
            cursor.close();
        }
    }

    /** Plays the song at position, or pauses it when it is the one playing. */
    public void togglePlayback(int position) {
        // A tap on the row that is already marked stops playback and clears the mark, which acts
        // as the pause.
        if (adapter.selectedPosition == position) {
            releasePlayer();
            adapter.setSelectedPosition(-1, 0);
            return;
        }
        // Releases any player from another row first, so at most one song plays at a time.
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(songs.get(position).getPath());
            // prepare is synchronous, so start can follow it at once. A path that can't be played
            // throws here.
            player.prepare();
            player.start();
            adapter.setSelectedPosition(position, 0);
        } catch (Exception e) {
            releasePlayer();
            Toast.makeText(this, "Can't play this song", Toast.LENGTH_SHORT).show();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Asks where the song at position starts, then hands it back to the editor. */
    public void showEditor(final int position) {
        final AudioInfo song = songs.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_audio_start);
        final TextView startText = dialog.findViewById(R.id.tv_start_time);
        final SeekBar startBar = dialog.findViewById(R.id.sb_start);
        // The start can go only as late as leaves videoDuration seconds of song. Example: 7000 ms
        // and 5 s gives 7 − 5 = 2, so the start can be 0 to 2 s. The milliseconds are cut down to
        // whole seconds, so 7999 ms also counts as 7 s. A song shorter than the video gets max 0
        // and can only start at 0.
        startBar.setMax((int) Math.max(0, song.durationMs / 1000 - videoDuration));
        startText.setText("Start: 0 s");
        startBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startText.setText("Start: " + progress + " s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        dialog.findViewById(R.id.bt_use_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared song before the result goes back, so the editor finds it when
                // the result arrives.
                currentSong = song;
                releasePlayer();
                dialog.dismiss();
                // The start goes back as a string of whole seconds, read from the bar's current
                // progress.
                setResult(RESULT_OK, new Intent().putExtra(MYPICPVMZ_VideoCreatingActivity.startTimeExtraKey,
                        String.valueOf(startBar.getProgress())));
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the music when the screen loses focus, and clears the mark so no row still shows
        // as playing.
        releasePlayer();
        adapter.setSelectedPosition(-1, 0);
    }
}
