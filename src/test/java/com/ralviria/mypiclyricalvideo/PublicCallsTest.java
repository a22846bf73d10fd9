/*
 * Exercises app classes directly, with no activity: the Parceler wrappers for AudioInfo and
 * EffectInfo, the receiver lookup in ReceiverChecker, and two RecyclerView item decorations. Each
 * test builds its own objects on the Robolectric application context. The parcel test also checks
 * that writing through a shared registry stores a repeated instance once, and that reading it back
 * yields the same object. The decoration test pins pixel values to the xhdpi qualifier.
 */
package com.ralviria.mypiclyricalvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.mypiclyricalvideo.modalclass.AudioClass$$Parcelable;
import com.ralviria.mypiclyricalvideo.modalclass.EffectClass$$Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.IdentityCollection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.AudioListAdapter;
import app.decor.BottomSpacingDecoration;
import app.decor.UniformSpacingDecoration;
import app.model.AudioInfo;
import app.model.EffectInfo;
import app.service.util.ReceiverChecker;

/** Public calls no screen joins yet. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void parcelablesRoundTripAndKeepOneInstanceOnce() {
        AudioInfo audio = new AudioInfo();
        audio.id = 7;
        audio.title = "Song";
        audio.uri = Uri.parse("content://media/7");
        audio.artist = "Band";
        audio.path = "/song.mp3";
        EffectInfo effect = new EffectInfo();
        effect.id = 3;
        effect.name = "rain";
        effect.filterName = "blur";
        effect.path = "/fx/rain";
        effect.title = "Rain";
        effect.level = 2;
        effect.category = "love";
        effect.description = "drops";
        effect.duration = 15;

        // Both wrappers write back to back into one parcel, so after the rewind they must be read
        // in the same order.
        Parcel parcel = Parcel.obtain();
        new AudioClass$$Parcelable(audio).writeToParcel(parcel, 0);
        new EffectClass$$Parcelable(effect).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AudioInfo a = AudioClass$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        EffectInfo e = EffectClass$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        // Every field set above survives the round trip; the lists compare all of them at once.
        assertEquals(Arrays.asList(7, "Song", audio.uri, "Band", "/song.mp3"), Arrays.asList(a.id, a.title, a.uri, a.artist, a.path));
        assertEquals(Arrays.asList(3, "rain", "blur", "/fx/rain", "Rain", 2, "love", "drops", 15),
                Arrays.asList(e.id, e.name, e.filterName, e.path, e.title, e.level, e.category, e.description, e.duration));

        // written twice into one parcel, each reads back as one instance
        parcel = Parcel.obtain();
        // The registry remembers written instances, so the second write of the same object is
        // stored as a reference only.
        IdentityCollection written = new IdentityCollection();
        for (int i = 0; i < 2; i++) {
            AudioClass$$Parcelable.writeWithRegistry(audio, parcel, 0, written);
            EffectClass$$Parcelable.writeWithRegistry(effect, parcel, 0, written);
        }
        parcel.setDataPosition(0);
        // A fresh registry on the read side resolves those references to the objects already read.
        IdentityCollection read = new IdentityCollection();
        a = AudioClass$$Parcelable.readFromParcel(parcel, read);
        e = EffectClass$$Parcelable.readFromParcel(parcel, read);
        // The second reads return the very same objects as the first reads.
        assertSame(a, AudioClass$$Parcelable.readFromParcel(parcel, read));
        assertSame(e, EffectClass$$Parcelable.readFromParcel(parcel, read));
        // Every byte was consumed, so each write was read back exactly once.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void receiverCheckerFindsOnlyMatchingReceivers() throws Exception {
        Intent ping = new Intent("test.PING");
        // Nothing is registered for the action yet.
        assertFalse(ReceiverChecker.hasReceiver(app, ping));
        ComponentName receiver = new ComponentName(app, "test.PingReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        // Registers the component and then a filter for the test action with Robolectric's package
        // manager.
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ping.getAction()));
        assertTrue(ReceiverChecker.hasReceiver(app, ping));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void decorationsSpaceRows() {
        // a one-row audio list, laid out
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // A mutable one-item list holding a default AudioInfo, enough for the adapter to bind one
        // row.
        list.setAdapter(new AudioListAdapter(app, new ArrayList<>(List.of(new AudioInfo()))));
        // Lays the list out at 100x100 so the row exists as a child.
        list.layout(0, 0, 100, 100);
        View row = list.getChildAt(0);
        Rect offsets = new Rect();
        // 8 dp is 16 px and 10 dp is 20 px at xhdpi
        new UniformSpacingDecoration(app, 8).getItemOffsets(offsets, row, list, null);
        // Uniform spacing puts 8 dp on each side.
        assertEquals(new Rect(16, 16, 16, 16), offsets);
        // The same Rect is reused, and the bottom decoration overwrites all four sides, leaving
        // only 10 dp below.
        new BottomSpacingDecoration(app).getItemOffsets(offsets, row, list, null);
        assertEquals(new Rect(0, 0, 0, 20), offsets);
        // after a data change the row has no position until relaid
        list.getAdapter().notifyDataSetChanged();
        new BottomSpacingDecoration(app).getItemOffsets(offsets, row, list, null);
        // With no position, all four offsets are zero; the 20 px set before is not kept.
        assertEquals(new Rect(), offsets);
    }
}
