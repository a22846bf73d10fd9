/*
 * Walks the launch path under Robolectric with a paused main looper whose clock idle moves forward
 * by hand: splash, then the more-apps list, then start, then main. Storage prompts are answered by
 * feeding the system's request-permissions result back through answer, while
 * TestSupport.grantStorage changes what the package manager reports. Each test builds one screen
 * and reads the next started Intent instead of launching it. The stub video server is started only
 * where the main screen needs it, and it is stopped after that test.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.MoreApp.MYPICPVMZ_MoreAppActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_SplashActivity;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_StartActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private VideoApiServer server;

    @After
    public void tearDown() {
        // Only startOpensMainAndBackReturnsToStart starts a server; the other tests leave this
        // field null.
        if (server != null) {
            server.stop();
        }
    }

    // Answers the pending permission prompt the way the system delivers it.
    private static void answer(Activity activity, int... results) {
        // The prompt is recorded as a started activity carrying the request-permissions action, so
        // it is popped like any other started Intent.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        // Results pair by index with TestSupport.STORAGE; 0 and -1 are the platform's granted and
        // denied values.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", TestSupport.STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static void idle(long ms) {
        // Moves the paused looper's clock forward and runs everything due by then, so delayed
        // posts such as the splash's 3-second step fire deterministically.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity activity) {
        // Fails with a NullPointerException when nothing was started, so it is used only where a
        // screen must have opened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashAsksUntilBothGrantedThenOpensMoreAppsAfter3s() {
        // after a plain refusal the system may ask again
        for (String permission : TestSupport.STORAGE) {
            // With a rationale allowed, a denial is not treated as permanent and the splash asks
            // again.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity splash = Robolectric.buildActivity(MYPICPVMZ_SplashActivity.class).setup().get();
        // Both denied: the next answer finds a new prompt at once.
        answer(splash, -1, -1);
        answer(splash, 0, -1); // read refused
        // Three seconds pass while a prompt is up; the next answer would fail if the timer had
        // started any other screen in that time.
        idle(3000);
        TestSupport.grantStorage();
        answer(splash, 0, 0); // a third prompt was up, nothing else started
        // The 3-second delay counts from the grant: at 2.9 s nothing has started, and at 3.0 s the
        // more-apps screen has.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals(MYPICPVMZ_MoreAppActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesOnWhenTheSystemWillNotAskAgain() {
        // No rationale is set here, so after the denial the system will not ask again and the
        // splash goes on.
        Activity splash = Robolectric.buildActivity(MYPICPVMZ_SplashActivity.class).setup().get();
        answer(splash, -1, -1);
        // There is no further prompt, and no screen until the 3 seconds are over.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(3000);
        assertEquals(MYPICPVMZ_MoreAppActivity.class.getName(), next(splash));
    }

    @Test
    public void splashWithPermissionsGoesStraightOn() {
        // With both permissions granted up front no prompt is sent, so the first started Intent is
        // the next screen.
        TestSupport.grantStorage();
        Activity splash = Robolectric.buildActivity(MYPICPVMZ_SplashActivity.class).setup().get();
        idle(3000);
        assertEquals(MYPICPVMZ_MoreAppActivity.class.getName(), next(splash));
    }

    @Test
    public void moreAppsListsAppsOpensLinksAndGoesToStart() throws Exception {
        Activity more = Robolectric.buildActivity(MYPICPVMZ_MoreAppActivity.class).setup().get();
        idle(0);
        RecyclerView list = more.findViewById(R.id.rv_more_apps);
        String[] titles = more.getResources().getStringArray(R.array.more_app_titles);
        String[] links = more.getResources().getStringArray(R.array.more_app_links);
        // One laid-out row per title, checked in order against the title array.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.txtname)).getText().toString());
            ImageView logo = list.getChildAt(i).findViewById(R.id.imglogo);
            // Logos load asynchronously, so each row waits up to 5 seconds for its drawable.
            TestSupport.waitFor(() -> logo.getDrawable() != null, 5000);
        }
        ImageView logo = list.getChildAt(1).findViewById(R.id.imglogo);
        logo.performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping row 1 opens links[1], so rows and links share indices.
        assertEquals(Uri.parse(links[1]), view.getData());
        // Nothing can open it: a toast, no crash.
        shadowOf(more.getApplication()).checkActivities(true);
        logo.performClick();
        assertEquals("App Not Found", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.bt_start).performClick();
        assertEquals(MYPICPVMZ_StartActivity.class.getName(), next(more));
        assertTrue(more.isFinishing());
    }

    @Test
    public void startOpensMainAndBackReturnsToStart() throws Exception {
        // Main loads templates from the stub server, so the server must be up before that screen
        // is created.
        server = TestSupport.startServer();
        TestSupport.grantStorage();
        Activity start = Robolectric.buildActivity(MYPICPVMZ_StartActivity.class).setup().get();
        start.findViewById(R.id.bt_start).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(MYPICPVMZ_MainActivity.class.getName(), open.getComponent().getClassName());
        // Builds main from the exact Intent that start sent, so any extras reach it.
        Activity main = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class, open).setup().get();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(MYPICPVMZ_StartActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }
}
