package com.ralviria.mypiclyricalvideo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import stub.server.VideoApiServer;

/** Shared steps of the tests. */
final class TestSupport {
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** Runs the main looper until the condition holds: HTTP, ffmpeg and players post their results there. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the stand-in video API on a free local port and points the app at it. */
    static VideoApiServer startServer() throws Exception {
        VideoApiServer server = VideoApiServer.start(0);
        MYPICPVMZ_MoreAppActivity.baseUrl = server.baseUrl();
        ApiClient.retrofit = null;
        return server;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }
}
