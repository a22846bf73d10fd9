/*
 * Robolectric tests of the save screen. Before each test, the ffmpeg command-line tool renders a
 * fresh clip into the app's output path. Each test opens MYPICPVMZ_SaveVideoActivity on that file
 * through an intent extra, then drives it by clicking views and dialog buttons, draining the main
 * looper after each step so that posted work runs. Outcomes are read from the latest toast, the
 * files in the saved folder, the intents the screen starts and public fields of its player.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_SaveVideoActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import app.model.EffectInfo;
import app.utils.AppShareInfo;
import app.utils.FileUtils;

/** The save screen on a video that ffmpeg renders. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * The Robolectric application context, used for the output and saved paths and for the shadow
     * package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private String rendered;
    private ActivityController<MYPICPVMZ_SaveVideoActivity> controller;

    @Before
    public void render() throws Exception {
        rendered = FileUtils.getOutputPath(app);
        // The lavfi testsrc source gives a 64x36 clip at 5 fps for 1 second, so 5 frames. A
        // non-zero exit code fails setup here, before any screen is opened.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "testsrc=size=64x36:rate=5:duration=1",
                "-pix_fmt", "yuv420p", rendered).start().waitFor());
        // The static pending effect is replaced before every test, so each screen opens with a new
        // EffectInfo.
        MYPICPVMZ_BaseActivity.pendingEffect = new EffectInfo();
        forgetFileProviderRoots();
    }

    // FileProvider caches its roots, but each test has new external storage.
    static void forgetFileProviderRoots() throws Exception {
        // The field is private and static, hence the reflection and the get(null). If androidx
        // renames it, this throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private MYPICPVMZ_SaveVideoActivity open() {
        var intent = new Intent(app, MYPICPVMZ_SaveVideoActivity.class).putExtra(AppShareInfo.videoPathKey, rendered);
        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept so a test can later drive it through pause, stop and destroy.
        controller = Robolectric.buildActivity(MYPICPVMZ_SaveVideoActivity.class, intent).setup();
        var screen = controller.get();
        // Drains the tasks posted during setup, so the player is ready by the time the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The file the player plays.
    private static String playing(MYPICPVMZ_SaveVideoActivity screen) {
        assertTrue(screen.player.playWhenReady);
        assertEquals(Player.STATE_READY, screen.player.playbackState);
        // The cast fails with ClassCastException if the screen plays through any other source
        // type.
        return ((ExtractorMediaSource) screen.player.mediaSource).uri.toString();
    }

    private File[] saved() {
        // This is the live folder contents with no guaranteed order. Callers index [0] only where
        // exactly one file is expected.
        return new File(FileUtils.getSavedDir(app)).listFiles();
    }

    private static void assertOpensMain(Activity screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next start, and null means nothing further was started.
        assertEquals(MYPICPVMZ_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // A chooser streaming the saved copy via the app's FileProvider.
    private Intent sharedThroughChooser(Activity screen) {
        // The started intent is the chooser. The send intent it wraps is read back from
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String uri = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        // The URI must use the app's FileProvider authority and end with the saved file's name.
        // The URI itself is the failure message.
        assertTrue(uri, uri.startsWith("content://com.ralviria.mypiclyricalvideo.lyrically/") && uri.endsWith(saved()[0].getName()));
        return send;
    }

    @Test
    public void playsSavesOnceThenGoesToMain() {
        var screen = open();
        assertEquals(rendered, playing(screen));

        click(screen, R.id.iv_download);
        String copy = saved()[0].getAbsolutePath();
        assertEquals("Video Saved to " + copy, ShadowToast.getTextOfLatestToast());
        // After the first save, the player switches from the rendered file to the saved copy.
        assertEquals(copy, playing(screen));

        click(screen, R.id.iv_download);
        assertEquals(screen.getString(R.string.video_is_saved) + " " + copy, ShadowToast.getTextOfLatestToast());
        // A second tap gives a different toast and writes no second copy.
        assertEquals(1, saved().length);

        // saved: Next goes on at once; the main screen clears the task and the player goes
        click(screen, R.id.cv_next);
        assertOpensMain(screen);
        // Driving the lifecycle to destroy is what releases the player.
        controller.pause().stop().destroy();
        assertTrue(screen.player.released);
    }

    @Test
    public void aFailedSaveIsNeitherReportedNorShared() {
        var screen = open();
        // With the source gone, the copy cannot be made. The failed save leaves isSaved false, so
        // More starts nothing.
        new File(rendered).delete();
        click(screen, R.id.iv_download);
        assertEquals("Video not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isSaved);
        click(screen, R.id.iv_more);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sharesToInstalledAppsOnlyAndMoreToAny() throws Exception {
        var screen = open();
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < 3; i++) {
            click(screen, buttons[i]);
            // Before the package is known to the package manager, the button starts nothing.
            assertNull(packages[i], shadowOf(screen).getNextStartedActivity());
            var launcher = new ComponentName(packages[i], "Main");
            var filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // Registering an activity with a MAIN/LAUNCHER filter makes the package look
            // installed, so the second click shares to it.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            click(screen, buttons[i]);
            // The helper reads saved()[0], so sharing with no earlier download must itself have
            // written a saved copy.
            assertEquals(packages[i], sharedThroughChooser(screen).getPackage());
        }
        click(screen, R.id.iv_more);
        // More builds a chooser that is not tied to any package.
        assertNull(sharedThroughChooser(screen).getPackage());
    }

    @Test
    public void nextOnUnsavedAsksThenCancelGoesOnOrSaveSaves() {
        var screen = open();
        click(screen, R.id.cv_next);
        // On an unsaved video, Next opens a dialog first and starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        tapInDialog(R.id.bt_cancel);
        assertOpensMain(screen);
        assertEquals(0, saved().length);

        // A second screen in the same test. The controller field now points at it, and the saved
        // folder is still empty from the cancel path, so one file is expected after Save.
        screen = open();
        click(screen, R.id.cv_next);
        tapInDialog(R.id.bt_save);
        assertEquals(1, saved().length);
        assertOpensMain(screen);
    }

    @Test
    public void backAsksBeforeLeaving() {
        var screen = open();
        screen.onBackPressed();
        // Back pauses playback while the dialog is shown, and cancelling resumes it.
        assertFalse(screen.player.playWhenReady);
        tapInDialog(R.id.bt_cancel);
        assertTrue(screen.player.playWhenReady);
        assertFalse(screen.isFinishing());

        click(screen, R.id.iv_backs);
        tapInDialog(R.id.bt_yes);
        assertTrue(screen.isFinishing());
        assertTrue(screen.player.released);
    }
}
