/*
 * Tests the template preview screen, MYPICPVMZ_VideoPlayActivity, against the stub video server.
 * It plays a remote or a local preview, then presses Create. Create either opens the editor at
 * once, or downloads the template zip with a progress dialog, unzips it into the effects folder
 * and deletes the download. The server starts before each test and stops after it. The static
 * pending effect is cleared in tearDown because the main screen and open hand the template over
 * through it. nextScreen skips started intents that name no component, the kind the permission
 * prompt sends.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoCreatingActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoPlayActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.model.EffectInfo;
import app.utils.FileUtils;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import stub.server.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    VideoApiServer server;
    /**
     * Only archiveWithEscapingEntryIsRejected starts this second server, hence the null check in
     * tearDown.
     */
    VideoApiServer badServer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        if (badServer != null) {
            badServer.stop();
        }
        MYPICPVMZ_BaseActivity.pendingEffect = null;
    }

    // A tapped template plays its preview URL; loader while buffering, toggle, Create.
    @Test
    public void tapTemplatePreviewsIt() throws Exception {
        MYPICPVMZ_MainActivity main = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        // Templates load asynchronously from the server; the first tile has up to 10 seconds to
        // appear.
        TestSupport.waitFor(() -> main.recyclerView.findViewById(R.id.iv_theme_image) != null, 10000);
        main.recyclerView.findViewById(R.id.iv_theme_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextScreen(main);
        assertEquals(MYPICPVMZ_VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        EffectInfo effect = MYPICPVMZ_BaseActivity.pendingEffect;
        // The first tile's effect becomes the pending effect that the player reads.
        assertEquals(main.items.get(0).name, effect.name);

        // Hold the folder scan, then step task by task: BUFFERING is queued before READY can be.
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MYPICPVMZ_VideoPlayActivity play = Robolectric.buildActivity(MYPICPVMZ_VideoPlayActivity.class, next).setup().get();
        // Running the held scan lets the player setup go ahead on the main looper.
        scans.get(0).run();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time until the loader shows; an idle looper means it
        // never will, so the test fails instead of looping forever.
        while (play.loadingBar.getVisibility() != View.VISIBLE) {
            assertFalse("loader never shown", looper.isIdle());
            looper.runOneTask();
        }
        // Create stays hidden while the preview is buffering.
        assertEquals(View.GONE, play.createButtonCard.getVisibility());
        // Once ready, Create appears and the loader hides.
        TestSupport.waitFor(() -> play.createButtonCard.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, play.loadingBar.getVisibility());
        // Nothing is downloaded yet, so the preview streams from the effect's video URL.
        assertEquals(effect.getVideoUrl(), ((ExtractorMediaSource) play.player.mediaSource).uri.toString());
        assertTrue(play.player.playWhenReady);

        View toggle = play.findViewById(R.id.bt_full_player);
        // The toggle pauses and resumes by flipping playWhenReady.
        toggle.performClick();
        assertFalse(play.player.playWhenReady);
        toggle.performClick();
        assertTrue(play.player.playWhenReady);
    }

    // A downloaded template plays its own output.mp4; Create opens the editor without a download.
    @Test
    public void downloadedTemplatePlaysLocalAndOpensEditor() throws Exception {
        TestSupport.grantStorage();
        EffectInfo effect = effect(server.baseUrl() + "files/template_portrait.zip");
        // Puts output.mp4 where a finished download leaves it, so the screen treats the template
        // as already downloaded.
        File out = new File(FileUtils.getEffectsDir(RuntimeEnvironment.getApplication()) + FileUtils.getFolderName(effect.name), "output.mp4");
        out.getParentFile().mkdirs();
        Files.copy(new File("stubs/api/files/preview_portrait.mp4").toPath(), out.toPath());
        MYPICPVMZ_VideoPlayActivity play = open(effect);
        // With the local file present, the source is its absolute path rather than the preview
        // URL.
        assertEquals(out.getAbsolutePath(), ((ExtractorMediaSource) play.player.mediaSource).uri.toString());

        play.createButtonCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog of any kind was shown, so nothing was downloaded.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MYPICPVMZ_VideoCreatingActivity.class.getName(), nextScreen(play).getComponent().getClassName());
    }

    // No permission -> toast; then download with progress, unzip, archive gone, editor.
    @Test
    public void createDownloadsUnzipsAndOpensEditor() throws Exception {
        // Storage is not granted yet, so Create must refuse with a toast.
        MYPICPVMZ_VideoPlayActivity play = open(effect(server.baseUrl() + "files/template_portrait.zip"));
        play.createButtonCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(play.getString(R.string.no_permission_text), ShadowToast.getTextOfLatestToast());
        // The download dialog can be read while hidden, and it must not have opened.
        assertFalse(play.downloadDialog.isShowing());

        TestSupport.grantStorage();
        play.createButtonCard.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked by identity: the newest dialog is the screen's own download dialog.
        assertSame(play.downloadDialog, dialog);
        assertTrue(dialog.isShowing());
        // The dialog closes once both the download and the unzip are done.
        TestSupport.waitFor(() -> !dialog.isShowing(), 10000);
        RoundedHorizontalProgressBar bar = dialog.findViewById(R.id.rh_progress_bar);
        // A complete download leaves the bar at 100.
        assertEquals(100, bar.getProgress());
        File folder = new File(FileUtils.getEffectsDir(play) + play.folderName);
        assertTrue(new File(folder, "output.mp4").isFile());
        assertTrue(new File(folder, "system_log").isFile());
        // The zip in the download folder is deleted after unzipping.
        assertFalse(new File(FileUtils.getDownloadDir(play) + play.folderName).exists());
        assertEquals(MYPICPVMZ_VideoCreatingActivity.class.getName(), nextScreen(play).getComponent().getClassName());
    }

    // An entry escaping the folder rejects the archive: deleted, dialog closed, nothing written.
    @Test
    public void archiveWithEscapingEntryIsRejected() throws Exception {
        // The server serves paths under files/, so the crafted zip goes into a files folder under
        // the temporary root.
        File files = tmp.newFolder("files");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "bad.zip")))) {
            zip.putNextEntry(new ZipEntry("output.mp4"));
            zip.write(1);
            // A name starting with ../ resolves one level above the target folder; the screen must
            // refuse the whole archive over it.
            zip.putNextEntry(new ZipEntry("../x"));
            zip.write(1);
        }
        // Points the new server at the temporary root; the property is cleared right after the
        // start so it does not carry over into later server starts.
        System.setProperty("stub.api.dir", tmp.getRoot().getPath());
        try {
            badServer = VideoApiServer.start(0);
        } finally {
            System.clearProperty("stub.api.dir");
        }
        TestSupport.grantStorage();
        MYPICPVMZ_VideoPlayActivity play = open(effect(badServer.baseUrl() + "files/bad.zip"));
        play.createButtonCard.performClick();
        assertTrue(play.downloadDialog.isShowing());
        TestSupport.waitFor(() -> !play.downloadDialog.isShowing(), 10000);

        String effects = FileUtils.getEffectsDir(play);
        // Neither the template folder, nor x one level above it, nor the download remains.
        assertFalse(new File(effects + play.folderName).exists());
        assertFalse(new File(effects, "x").exists());
        assertFalse(new File(FileUtils.getDownloadDir(play) + play.folderName).exists());
        assertNull(nextScreen(play));
    }

    // Cancel closes the dialog and stops the download: nothing unzipped, no editor.
    @Test
    public void cancelStopsDownload() throws Exception {
        TestSupport.grantStorage();
        MYPICPVMZ_VideoPlayActivity play = open(effect(server.baseUrl() + "files/template_portrait.zip"));
        play.createButtonCard.performClick();
        // Cancel is pressed right after Create, while the download is still running.
        play.downloadDialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(play.downloadDialog.isShowing());
        // Gives a download that was not stopped a second to finish writing, then flushes
        // main-thread posts before checking that nothing arrived.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(FileUtils.getEffectsDir(play) + play.folderName).exists());
        assertNull(nextScreen(play));
    }

    EffectInfo effect(String downloadUrl) {
        EffectInfo e = new EffectInfo();
        // A fixed name, so the folder paths match from one test to the next.
        e.name = "love_story_01";
        e.title = "Love Story 1";
        // 540 is the portrait width used across these tests.
        e.videoWidth = 540;
        e.videoUrl = server.baseUrl() + "files/preview_portrait.mp4";
        e.downloadUrl = downloadUrl;
        return e;
    }

    // Starts the player mid-flow on an effect and waits until Create shows.
    MYPICPVMZ_VideoPlayActivity open(EffectInfo effect) throws Exception {
        MYPICPVMZ_BaseActivity.pendingEffect = effect;
        MYPICPVMZ_VideoPlayActivity play = Robolectric.buildActivity(MYPICPVMZ_VideoPlayActivity.class).setup().get();
        // Create shows only once the player is ready, so waiting for it means the preview has
        // loaded.
        TestSupport.waitFor(() -> play.createButtonCard.getVisibility() == View.VISIBLE, 10000);
        return play;
    }

    // The next started screen, skipping the permission prompt's intent.
    static Intent nextScreen(android.app.Activity activity) {
        Intent next;
        // Pops started intents until one names a component or none are left; returns null when no
        // screen was started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }
}
