/*
 * Walks through the app's screens without asserting anything. The test fails only if a screen
 * throws while it is built or set up. Each screen is built from the intent the previous screen
 * started, then set up and printed. The walk stops at the first screen that starts nothing on its
 * own.
 */
package com.ralviria.mypiclyricalvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Launches the splash screen, answers the permission prompt with Allow, lets the 3 s pass and
 * follows each screen that the app opens by itself, printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWalk {
    /**
     * The storage permissions the walk grants.
     */
    static final String[] STORAGE = TestSupport.STORAGE;

    @Test
    @SuppressWarnings("unchecked")
    public void walk() throws Exception {
        Activity current = Robolectric.buildActivity(MYPICPVMZ_SplashActivity.class).setup().get();
        show(current);
        System.out.println("Permission prompt: " + String.join(", ", shadowOf(current).getLastRequestedPermission().requestedPermissions) + " -> Allow");
        shadowOf(current.getApplication()).grantPermissions(STORAGE);
        // Sends the answer straight to the splash screen with request code 12. Each result 0 is
        // PackageManager.PERMISSION_GRANTED, one per permission in STORAGE.
        current.onRequestPermissionsResult(12, STORAGE, new int[]{0, 0});
        // Moves the main looper's clock forward 3 s, so work the splash posted with a delay runs
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each loop pass moves on.
        // Reassigning current means only the newest screen's intents are followed.
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // the permission prompt's own intent
            }
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(screen, next).setup().get();
            // Runs work the new screen posted during setup before its views are printed.
            shadowOf(Looper.getMainLooper()).idle();
            show(current);
        }
        System.out.println("Waiting for the user on " + current.getClass().getSimpleName() + ".");
    }

    static void show(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * An invisible view is skipped along with all of its children. Text views print their text,
     * marked as a button when clickable. Clickable image views with an id print their resource
     * entry name.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "  [button] " : "  ") + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  [button] " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
