package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralviria.mypiclyricalvideo.activity.MYPICPVMZ_MainActivity;
import com.ralviria.mypiclyricalvideo.lyrically.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import app.model.EffectInfo;
import app.utils.AppShareInfo;
import stub.server.VideoApiServer;

/** The template list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListTest {
    private VideoApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesPopularThenNewestWithAdSlots() throws Exception {
        MYPICPVMZ_MainActivity a = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        // Polls the looper for up to 10 s until the first page has arrived.
        TestSupport.waitFor(() -> !a.items.isEmpty(), 10000);
        View spinner = a.findViewById(R.id.lv_progress_container);
        assertEquals(View.GONE, spinner.getVisibility());
        // Page one: 10 most viewed, a null slot (view type 0) after the 4th and 8th.
        List<String> popular = expected("views");
        assertEquals(popular.subList(0, 10), names(a.items));
        assertEquals(12, a.adapter.getItemCount());
        for (int i = 0; i < 12; i++) {
            // With 10 templates, the first null slot sits at index 4. It shifts later templates
            // down by one, so the second slot, which follows the 8th template, lands at index 9
            // and the count is 10 + 2 = 12.
            assertEquals(i == 4 || i == 9 ? 0 : 1, a.adapter.getItemViewType(i));
        }
        // Scrolling brings every template once, in order, until an empty page.
        assertEquals(popular, scrollToEnd(a));
        // items ends with 30 entries, templates and null ad slots together. names() drops the
        // nulls, so only the templates are compared with the sorted file.
        assertEquals(5, a.items.size() - 25);
        // The adapter count follows items, nulls included, on the last page as on the first.
        assertEquals(a.items.size(), a.adapter.getItemCount());

        // Newest: the tabs swap colours, the spinner shows and the list restarts.
        a.findViewById(R.id.fl_newest).performClick();
        // The spinner shows at once on the click, before the new page arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tv_newest)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.colorPrimary), ((TextView) a.findViewById(R.id.tv_popular)).getCurrentTextColor());
        TestSupport.waitFor(() -> !a.loading, 10000);
        assertEquals(View.GONE, spinner.getVisibility());
        // Creation times are compared as strings, so descending order here is reverse string
        // order.
        List<String> newest = expected("created");
        assertEquals(newest.subList(0, 10), names(a.items));
        assertEquals(newest, scrollToEnd(a));

        // Back to Popular: first page again.
        a.findViewById(R.id.fl_popular).performClick();
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tv_popular)).getCurrentTextColor());
        TestSupport.waitFor(() -> !a.loading, 10000);
        assertEquals(popular.subList(0, 10), names(a.items));
    }

    @Test
    public void tabSwitchWhilePagingShowsTheNewOrder() throws Exception {
        MYPICPVMZ_MainActivity a = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        TestSupport.waitFor(() -> !a.items.isEmpty(), 10000);
        // A scroll far past the end reaches the bottom and starts the next page. loading is true
        // at once, so the tab switch below lands while that request is still open.
        a.recyclerView.scrollBy(0, 100000);
        assertTrue(a.loading);
        a.findViewById(R.id.fl_newest).performClick();
        TestSupport.waitFor(() -> !a.loading, 10000);
        // The list holds the first newest page, not popular results appended to it.
        assertEquals(expected("created").subList(0, 10), names(a.items));
    }

    @Test
    public void failedLoadHidesTheSpinner() throws Exception {
        // With the server down before the screen opens, the first request fails. loading must
        // still return to false and the spinner must hide.
        server.stop();
        MYPICPVMZ_MainActivity a = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        TestSupport.waitFor(() -> !a.loading, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.lv_progress_container).getVisibility());
    }

    @Test
    public void offlineShowsNoInternetUntilAReloadSucceeds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later in this test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat itself as offline: it shows the no-internet
        // view, hides the list and starts no load.
        shadowOf(cm).setActiveNetworkInfo(null);
        MYPICPVMZ_MainActivity a = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_no_internet).getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        assertFalse(a.loading);
        // Back online, a tab reload brings the list back.
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.fl_newest).performClick();
        TestSupport.waitFor(() -> !a.items.isEmpty(), 10000);
        assertEquals(View.GONE, a.findViewById(R.id.rv_no_internet).getVisibility());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
    }

    @Test
    public void storeAndRateOpenTheirPages() {
        MYPICPVMZ_MainActivity a = Robolectric.buildActivity(MYPICPVMZ_MainActivity.class).setup().get();
        a.findViewById(R.id.iv_store).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix of the developer page URL is checked.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        a.findViewById(R.id.iv_rate).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(AppShareInfo.rateUrl, rate.getDataString());
        // Each click started exactly one activity, with nothing queued after the two.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Scrolls the real list to its end until paging stops; returns the templates shown. */
    private static List<String> scrollToEnd(MYPICPVMZ_MainActivity a) throws Exception {
        // Each pass scrolls to the bottom and waits for that page. Six passes are allowed before
        // the loop is treated as endless paging.
        for (int n = 0; a.hasMore; n++) {
            assertTrue("paging did not stop", n < 6);
            a.recyclerView.scrollBy(0, 100000);
            TestSupport.waitFor(() -> !a.loading, 10000);
        }
        // Once an empty page came back, scrolling asks for nothing more.
        a.recyclerView.scrollBy(0, -100000);
        a.recyclerView.scrollBy(0, 100000);
        assertFalse(a.loading);
        return names(a.items);
    }

    private static List<String> names(List<EffectInfo> items) {
        List<String> out = new ArrayList<>();
        for (EffectInfo e : items) {
            // Null entries are ad slots and have no name.
            if (e != null) {
                out.add(e.getName());
            }
        }
        return out;
    }

    /** Template names of stubs/api/videos.json, by the given field descending. */
    private static List<String> expected(String field) throws Exception {
        List<JsonElement> list = new ArrayList<>();
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        try (FileReader r = new FileReader("stubs/api/videos.json")) {
            new Gson().fromJson(r, JsonArray.class).forEach(list::add);
        }
        // views are parsed as long, so "100" sorts above "99". Other fields compare as strings.
        // List.sort is stable, so ties keep their file order, and reversed() makes the order
        // descending.
        list.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(field).getAsString(),
                field.equals("views") ? Comparator.comparingLong(Long::parseLong) : Comparator.<String>naturalOrder()).reversed());
        return list.stream().map(e -> e.getAsJsonObject().get("name").getAsString()).collect(Collectors.toList());
    }
}
