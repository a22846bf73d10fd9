/*
 * Covers the saved-videos screen from start to finish. It seeds real clips with ffmpeg, then opens
 * the list and checks their order and thumbnail shapes. It plays one clip for a result, shares it
 * and deletes it. The play screen is a separate Robolectric activity whose result is handed back
 * by hand after it is destroyed, just as a returning screen delivers it, and the list must then
 * reload.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_DownloadedVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoPlayActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;

import app.utils.AppShareInfo;
import app.utils.FileUtils;

/** My Videos. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    // A saved video; the metadata reader knows its width.
    private static String save(String name, int width) throws Exception {
        // Writes straight into the app's saved directory, which the screen lists.
        String path = FileUtils.getSavedDir(RuntimeEnvironment.getApplication()) + name;
        // One second of ffmpeg test pattern at 5 fps, width by 64; the exit code must be 0, so
        // ffmpeg has to be installed.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "testsrc=size=" + width + "x64:rate=5:duration=1",
                "-pix_fmt", "yuv420p", path).start().waitFor());
        // Robolectric's retriever knows no real metadata, so the width the app reads is registered
        // for this path by hand.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        return path;
    }

    private static View thumbnail(RecyclerView list, int position) {
        // Finds the row by adapter position; this gives null for rows not yet bound, so it is used
        // only after layout.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_theme_image);
    }

    @Test
    public void listsPlaysSharesDeletesAndGoesBack() throws Exception {
        SaveShareTest.forgetFileProviderRoots();
        String portrait = save("MyPicVideo_1.mp4", 540);
        String landscape = save("MyPicVideo_2.mp4", 640);
        var screen = Robolectric.buildActivity(MYPICPVMZ_DownloadedVideoActivity.class).setup().get();
        // Lets the screen finish filling its list on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_saved_videos);

        // newest first; a 540-wide video gets a 9:16 thumbnail, any other 16:9
        assertEquals(Arrays.asList(landscape, portrait), screen.adapter.downloadedPaths);
        // Cell width is half the screen less 16 dp. For example, a 720 px screen at density 2
        // gives 360 - 32 = 328, so the 16:9 height is 184 and the 9:16 height is 583.
        int width = screen.getResources().getDisplayMetrics().widthPixels / 2 - FileUtils.dpToPx(screen, 16);
        assertEquals(width * 9 / 16, thumbnail(list, 0).getLayoutParams().height);
        assertEquals(width * 16 / 9, thumbnail(list, 1).getLayoutParams().height);

        // a tap plays it for a result, with Delete and Share
        thumbnail(list, 0).performClick();
        var play = shadowOf(screen).getNextStartedActivityForResult();
        // Started for a result with the screen's own REQUEST_CODE, so the list can react when the
        // play screen returns.
        assertEquals(MYPICPVMZ_DownloadedVideoActivity.REQUEST_CODE, play.requestCode);
        assertEquals(landscape, play.intent.getStringExtra(AppShareInfo.videoPathKey));
        var playController = Robolectric.buildActivity(MYPICPVMZ_VideoPlayActivity.class, play.intent).setup();
        var player = playController.get();
        // Playing a saved video shows the action row with Delete and Share.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_video_action).getVisibility());

        player.findViewById(R.id.cv_share).performClick();
        // Share goes through a chooser; the real send Intent is its EXTRA_INTENT, and the stream
        // Uri ends with the file name.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("MyPicVideo_2.mp4", send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        // Delete removes it and returns; the list reloads
        player.findViewById(R.id.cv_delete).performClick();
        assertFalse(new File(landscape).exists());
        assertTrue(player.isFinishing());
        // Destroying the play screen is what releases its player.
        playController.pause().stop().destroy();
        assertTrue(player.player.released);
        // Hands the play screen's recorded result back to the list; the idle that follows lets the
        // reload run.
        shadowOf(screen).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(portrait), screen.adapter.downloadedPaths);
        assertEquals(1, list.getChildCount());

        // Back goes to the main screen
        screen.findViewById(R.id.ib_icon_back).performClick();
        assertEquals(MYPICPVMZ_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
