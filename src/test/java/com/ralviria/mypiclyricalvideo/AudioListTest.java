/*
 * Tests the song picker against a fake media store and a real sound file made with ffmpeg. The
 * flow goes editor → song list → start dialog → back to the editor, and ends by rendering with the
 * chosen song. The last check measures loudness at the start of the rendered video to prove the
 * cut starts at the chosen second.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_AudioListActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoCreatingActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The song list, play/pause, the start dialog, and the editor rendering with the song. */
@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    /** The device's media store: every song, with the columns asked for. */
    public static class Media extends ContentProvider {
        /**
         * Static, so each test sets the rows before building the provider.
         */
        static Map<?, ?>[] songs;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<?, ?> song : songs) {
                // Each projected column is looked up by name in the song's map. Columns the map
                // lacks, such as artist or album, come back null. The sort order is ignored, so
                // rows appear in array order.
                cursor.addRow(Arrays.stream(projection).map(song::get).toArray());
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs pending main-thread work first, so the list has laid out its latest changes before the
     * row is read.
     */
    static View row(RecyclerView list, int i, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i).findViewById(id);
    }

    @Test
    public void pickSongFromItsStartAndRenderWithIt() throws Exception {
        // A 7 s song: 1 s of silence, then a tone.
        String song = Files.createTempDirectory("songs").resolve("song.wav").toString();
        EditRenderTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=6", "-af", "adelay=1000", song);
        Media.songs = new Map<?, ?>[]{
                Map.of("_id", 1, "title", "Alpha", "_data", song, "duration", 7000L),
                Map.of("_id", 2, "title", "Beta", "_data", song, "duration", 7000L)};
        // Registers the fake under the authority "media", the one MediaStore's audio URIs use, so
        // the screen's query reaches it.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Gives the shadow player a 7000 ms length for this file with no preparation delay, so
        // prepare and start succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(7000, 0));

        EditRenderTest.install(0);
        MYPICPVMZ_VideoCreatingActivity editor = EditRenderTest.open();
        editor.findViewById(R.id.fl_music_view).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The editor asks for 5 s of song; the dialog below depends on this value.
        assertEquals(5, pick.getIntExtra("DURATION", 0));
        MYPICPVMZ_AudioListActivity screen = Robolectric.buildActivity(MYPICPVMZ_AudioListActivity.class, pick).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_audio_list);
        // Beta is in row 1 because the fake returns rows in array order.
        assertEquals("Beta", ((TextView) row(list, 1, R.id.tv_audio_name)).getText().toString());

        // Tap plays and marks the row; a second tap pauses; a tap on another row moves the mark.
        list.getChildAt(0).performClick();
        assertTrue(screen.player.isPlaying());
        assertEquals(View.VISIBLE, row(list, 0, R.id.ic_action_pause).getVisibility());
        list.getChildAt(0).performClick();
        assertNull(screen.player);
        assertEquals(View.VISIBLE, row(list, 0, R.id.ic_action_play).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0, R.id.cv_use).getVisibility());
        // Plays row 0 again, then taps row 1, to check that the mark moves instead of being added.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, row(list, 1, R.id.cv_use).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0, R.id.cv_use).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.ic_action_play).getVisibility());

        // Use asks where the song starts, leaving 5 s of it.
        row(list, 1, R.id.cv_use).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        SeekBar bar = start.findViewById(R.id.sb_start);
        // 7000 ms / 1000 − 5 = 2, so the start can be at most 2 s.
        assertEquals(2, bar.getMax());
        bar.setProgress(1);
        assertEquals("Start: 1 s", ((TextView) start.findViewById(R.id.tv_start_time)).getText().toString());
        start.findViewById(R.id.bt_use_start).performClick();
        assertTrue(screen.isFinishing());
        assertNull(screen.player);
        assertEquals("Beta", MYPICPVMZ_AudioListActivity.currentSong.getTitle());
        Intent result = shadowOf(screen).getResultIntent();
        // "start_time" is the string value of the editor's startTimeExtraKey; the start comes back
        // as text.
        assertEquals("1", result.getStringExtra("start_time"));

        // Hands the result to the editor the way the system would after the list screen finishes.
        shadowOf(editor).receiveResult(pick, shadowOf(screen).getResultCode(), result);
        assertEquals("Beta", editor.tvChangeMusic.getText().toString());
        String out = EditRenderTest.render(editor);
        assertEquals("video,540,960\naudio", EditRenderTest.probe(out));
        // Cut from 1 s, the song opens with the tone, not with its silence.
        String volume = new String(EditRenderTest.run("ffmpeg", "-t", "0.5", "-i", out, "-af", "volumedetect", "-f", "null", "-"));
        Matcher max = Pattern.compile("max_volume: (\\S+) dB").matcher(volume);
        assertTrue(max.find());
        assertTrue(max.group(), Double.parseDouble(max.group(1)) > -20);
    }
}
