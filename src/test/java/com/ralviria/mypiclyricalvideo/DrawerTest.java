/*
 * Opens the main screen with a stub video API server running and storage already granted. It then
 * works through the drawer rows in order. Each pass opens the drawer with the menu button, checks
 * the row title, taps it, and checks that the drawer closed. The intent that each tap started is
 * kept and checked after the loop. A choice counts only if it both closed the drawer and started
 * its intent.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_DownloadedVideoActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.utils.AppShareInfo;
import stub.server.VideoApiServer;

/**
 * Runs under Robolectric, so views, intents and the main looper are simulated in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Stopped after every test, so the next test can start its own server.
     */
    private VideoApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuButtonOpensDrawerAndEachChoiceActsAndClosesIt() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantStorage();
        MYPICPVMZ_MainActivity main = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.dl_drawer_layout);
        RecyclerView rows = main.findViewById(R.id.rv_drawer_list);
        // The expected titles in the order the drawer rows appear; the loop uses the same index
        // for the row and its title.
        String[] titles = {"My Videos", "Share", "Rate us"};
        Intent[] opened = new Intent[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Each choice closes the drawer, so every pass has to open it again.
            main.findViewById(R.id.ib_menu_drawer).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            View row = rows.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_drawer_action_name)).getText().toString());
            // The click goes to the row's inner view with id rv_drawer_adapter rather than to the
            // row itself.
            row.findViewById(R.id.rv_drawer_adapter).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Takes exactly one started intent per choice. An extra intent from any choice would
            // shift every later check.
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MYPICPVMZ_DownloadedVideoActivity.class.getName(), opened[0].getComponent().getClassName());
        // Share is wrapped in a chooser, so the send intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, opened[1].getAction());
        Intent share = opened[1].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppShareInfo.subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppShareInfo.text, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
        assertEquals(Uri.parse(AppShareInfo.rateUrl), opened[2].getData());
    }

    // Runs frames until the drawer's slide ends: its scroll steps run when it is drawn.
    private static void settle(DrawerLayout drawer) {
        // The canvas matches the drawer's size, so drawing the root view covers the whole drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms add up to about 1 s, which gives the slide time to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.getRootView().draw(canvas);
        }
    }
}
