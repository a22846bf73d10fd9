/*
 * Drives the template editor under Robolectric on a template unzipped from the stub catalogue, and
 * checks the rendered output with the real ffmpeg and ffprobe binaries. Both must be runnable,
 * because run fails on any non-zero exit. install writes the files and sets the static pending
 * effect before open builds the editor, so each test calls install, then open, then render or
 * Back, in that order. slotCropThenRender takes one image slot through the chooser and the crop
 * screen and then renders. The other two tests cover Back before loading, releasing the player on
 * destroy, and a broken system_log.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_SaveVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_VideoCreatingActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;
import com.ralviria.mypiclyricalvideo.utils.MYPICPVMZ_BaseActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.EffectInfo;
import app.utils.AppShareInfo;
import app.utils.FileUtils;
import ir.mahdi.mzip.zip.ZipArchive;

/** The editor on a downloaded template: slots, crop, render with ffmpeg, Back. */
@RunWith(RobolectricTestRunner.class)
public class EditRenderTest {

    /** Unzips template n of videos.json where the download puts it and writes the watermark as MainActivity does. */
    static File install(int n) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Reads the whole catalogue on each call and takes entry n; an n past the end of the array
        // throws before anything is written.
        EffectInfo effect = new Gson().fromJson(new FileReader("stubs/api/videos.json"), EffectInfo[].class)[n];
        // The folder is the effects directory plus the folder name built from the effect name, the
        // same concatenation PreviewDownloadTest uses to find output.mp4.
        String dir = FileUtils.getEffectsDir(ctx) + FileUtils.getFolderName(effect.getName());
        // The download URL is taken as relative to stubs/api, so the zip is read from disk rather
        // than fetched over HTTP.
        new ZipArchive().unzip("stubs/api/" + effect.getDownloadUrl(), dir, null);
        // The drawable is scaled to a fixed 100x100 without filtering; the quality 100 passed
        // below has no effect for PNG, which is lossless.
        Bitmap mark = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_watermark), 100, 100, false);
        try (FileOutputStream out = new FileOutputStream(FileUtils.getStorageDir(ctx) + ctx.getString(R.string.app_mark))) {
            mark.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor takes its template from this static field rather than from an Intent extra,
        // which is why open can build the activity without an Intent.
        MYPICPVMZ_BaseActivity.pendingEffect = effect;
        // Returns the template folder so a caller can damage files in it, as
        // brokenLogRendersNothingAndBackAsks does with system_log.
        return new File(dir);
    }

    static MYPICPVMZ_VideoCreatingActivity open() throws Exception {
        // setup runs create, start and resume; the slots fill in later, so the wait polls for two
        // items for up to 5000 ms.
        MYPICPVMZ_VideoCreatingActivity editor = Robolectric.buildActivity(MYPICPVMZ_VideoCreatingActivity.class).setup().get();
        TestSupport.waitFor(() -> editor.imageAdapter.getItemCount() == 2, 5000);
        return editor;
    }

    /** Presses Create, checks the progress dialog, waits for the save screen; returns the rendered file. */
    static String render(MYPICPVMZ_VideoCreatingActivity editor) throws Exception {
        editor.findViewById(R.id.cv_nextcreate).performClick();
        // The progress dialog must already be up when the click returns, so this check comes
        // before any waiting.
        assertTrue(editor.creatingDialog.isShowing());
        // The editor finishes itself when the render is done; up to a minute is allowed because
        // ffmpeg does real encoding here.
        TestSupport.waitFor(editor::isFinishing, 60000);
        assertFalse(editor.creatingDialog.isShowing());
        // The first screen the editor started must be the save screen, and it carries the output
        // path in the videoPathKey extra.
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(MYPICPVMZ_SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        return save.getStringExtra(AppShareInfo.videoPathKey);
    }

    static byte[] run(String... command) throws Exception {
        // stderr is merged into stdout so that a failure message appears in the assertion text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process; the exit
        // code must be 0.
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(new String(out), 0, p.waitFor());
        return out;
    }

    static String probe(String path) throws Exception {
        // With csv=p=0 each stream prints as type,width,height on its own line, e.g.
        // video,540,960. An audio stream would add a second line, so an exact match on the trimmed
        // text also proves there is only one stream.
        return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", path)).trim();
    }

    @Test
    public void slotCropThenRender() throws Exception {
        install(0); // portrait, width 540
        MYPICPVMZ_VideoCreatingActivity editor = open();
        // The preview is the template's own output.mp4, and the parsed system_log must be present
        // before any slot is touched.
        assertTrue(editor.previewVideoPath.endsWith("output.mp4"));
        assertNotNull(editor.systemLog);
        ViewGroup.LayoutParams size = editor.playerParent.getLayoutParams();
        // The portrait frame is 9:16 by integer division: a height of 1600 must give a width of
        // 900.
        assertEquals(size.height * 9 / 16, size.width);
        RecyclerView slots = editor.findViewById(R.id.rv_image_selection);
        assertEquals(2, slots.getChildCount());
        // A copy, so the old paths are kept even if the editor changes its own list in place.
        ArrayList<String> before = new ArrayList<>(editor.imagePaths);

        // Tap the first slot: it asks for a picture (request 1).
        slots.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, ask.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, ask.intent.getAction());
        File picture = new File(FileUtils.getStorageDir(editor), "red.png");
        // A 200x100 solid red picture from ffmpeg's lavfi color source; it is landscape, so a 9:16
        // crop has to cut its sides.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=200x100", "-frames:v", "1", picture.getPath());
        // Delivers the file Uri as the chooser's result; this makes the editor start the crop.
        shadowOf(editor).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop (request 69) runs and returns a 9:16 picture that replaces that slot only.
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // Runs the real uCrop screen on the editor's crop Intent, then feeds its recorded result
        // code and Intent back unchanged.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(before.get(1), editor.imagePaths.get(1));
        assertNotEquals(before.get(0), editor.imagePaths.get(0));
        // The largest 9:16 area of 200x100 is 100*9/16 = 56.25 wide, stored as 56x100.
        assertEquals("video,56,100", probe(editor.imagePaths.get(0)));

        // No song: video only, 540x960, and the first slot shows the red crop.
        String out = render(editor);
        assertEquals("video,540,960", probe(out));
        // Grabs one frame at second 1 and crops 2x2 pixels at 270,480, the centre of 540x960, as
        // raw RGB bytes.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "1", "-i", out, "-frames:v", "1",
                "-vf", "crop=2:2:270:480", "-pix_fmt", "rgb24", "-f", "rawvideo", "-");
        // Byte 0 is red and byte 1 is green of the first pixel; masking with 255 turns Java's
        // signed bytes into 0..255, so a pixel such as 254,0,0 passes and white fails on green.
        assertTrue((rgb[0] & 255) > 200 && (rgb[1] & 255) < 60);
    }

    @Test
    public void backBeforeTheTemplateLoadsThenDestroyReleasesThePlayer() throws Exception {
        install(1);
        List<Runnable> scans = new ArrayList<>();
        // The paused AsyncTask executor now only collects tasks, so the editor's folder scan stays
        // pending and Back is pressed before the template loads.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<MYPICPVMZ_VideoCreatingActivity> controller = Robolectric.buildActivity(MYPICPVMZ_VideoCreatingActivity.class).setup();
        MYPICPVMZ_VideoCreatingActivity editor = controller.get();
        // Even unloaded, Back opens the exit dialog instead of finishing.
        editor.onBackPressed();
        assertTrue(editor.exitDialog.isShowing());
        editor.exitDialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(editor.isFinishing());

        // Loaded, then destroyed by the system (no exit dialog): the player goes too.
        scans.get(0).run();
        TestSupport.waitFor(() -> editor.player != null, 5000);
        // Goes through pause, stop and destroy in the order the system uses, then reads the
        // released flag on the player the editor kept.
        controller.pause().stop().destroy();
        assertTrue(editor.player.released);
    }

    @Test
    public void brokenLogRendersNothingAndBackAsks() throws Exception {
        // Replaces system_log with an unclosed JSON array, so parsing it fails while output.mp4
        // stays intact.
        Files.write(new File(install(1), "system_log").toPath(), "{\"images\": [".getBytes());
        MYPICPVMZ_VideoCreatingActivity editor = open();
        ViewGroup.LayoutParams size = editor.playerParent.getLayoutParams();
        assertEquals(size.width * 9 / 16, size.height); // width 960: landscape

        editor.findViewById(R.id.cv_nextcreate).performClick();
        // Flushes what the click posted to the main looper, so any dialog or started screen would
        // show up before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.creatingDialog.isShowing());
        // No save screen was started, so nothing was rendered.
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Back asks; Cancel stays, Yes leaves.
        editor.onBackPressed();
        assertTrue(editor.exitDialog.isShowing());
        editor.exitDialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(editor.exitDialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        editor.exitDialog.findViewById(R.id.bt_yes).performClick();
        assertTrue(editor.isFinishing());
    }
}
