/*
 * Mirrors the core's text track bridges into the player's text track list through fakes. Building
 * a TextTrackListAdapter copies each bridge track into a TextTrack in the list and captures the
 * event listeners that the adapter installs on the bridges. Tests then fire bridge events by hand
 * through those listeners. A mirrored track holds its cues and active cues and maps the script's
 * strings onto enums. Setting a mode writes the constant's name back across the bridge. Remove and
 * cue events update the lists, then reach the track's, list's or cue's listeners.
 */
package com.valsafen.android.internal.texttrack.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.EnterCueEvent;
import com.valsafen.android.api.event.track.texttrack.ExitCueEvent;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.EnterEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.ExitEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.UpdateEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.core.player.track.texttrack.TextTrackBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackListBridge;
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue;
import com.valsafen.android.internal.texttrack.list.TextTrackListObservable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player core's text track bridges mirrored into the player's text track list, as
 * ContentPlayerAdapter joins them.
 */
public class TextTrackListAdapterTest {

    @Test
    public void textTracksAndCuesAreMirrored() {
        FakeCue first = new FakeCue("c1", "{\"content\":\"Hello\"}");
        // A second cue whose content is not JSON, to check it is still mirrored but without
        // content.
        FakeTrack bridgeTrack = new FakeTrack("t1", first, new FakeCue("c2", "not json"));
        // Only the first cue is active, so one active cue is expected after mirroring.
        bridgeTrack.active.add(first);
        FakeList bridge = new FakeList(bridgeTrack);

        TextTrackListObservable list = new TextTrackListObservable();
        // The adapter is not kept: the constructor fills the list at once and leaves its listeners
        // on the fakes, which the test uses later.
        new TextTrackListAdapter(bridge, list);

        assertEquals(1, list.length());
        TextTrack track = list.getItem(0);
        assertEquals("t1", track.getId());
        assertEquals("label-t1", track.getLabel());
        assertEquals("en", track.getLanguage());
        assertEquals("subtitles", track.getKind());
        // The script's mode, ready state and type strings map onto the enums.
        assertSame(TextTrackMode.SHOWING, track.getMode());
        assertSame(TextTrackReadyState.LOADED, track.getReadyState());
        assertSame(TextTrackType.WEBVTT, track.getType());
        // Both cues are mirrored, including the one whose content could not be parsed.
        assertEquals(2, track.getCues().length());
        assertEquals("Hello", track.getCues().getItem(0).getContent().optString("content"));
        // The start time comes straight from the bridge cue, which the fake fixes at 1.5.
        assertEquals(1.5, track.getCues().getItem(0).getStartTime(), 0);
        // Content that is no JSON leaves the cue without content.
        assertNull(track.getCues().getItem(1).getContent());
        assertEquals(1, track.getActiveCues().length());

        // A mode set on the track crosses the bridge as the constant's name.
        track.setMode(TextTrackMode.HIDDEN);
        assertEquals("HIDDEN", bridgeTrack.mode);
        assertSame(TextTrackMode.HIDDEN, track.getMode());
        // and a track mirrored later reads it back.
        TextTrackListObservable again = new TextTrackListObservable();
        new TextTrackListAdapter(new FakeList(bridgeTrack), again);
        assertSame(TextTrackMode.HIDDEN, again.getItem(0).getMode());

        List<TextTrack> removed = new ArrayList<>();
        list.addEventListener(TextTrackListEventTypes.REMOVETRACK, (RemoveTrackEvent e) -> removed.add(e.getTrack()));
        // A different bridge object with the same id and uid is enough to remove the mirrored
        // track.
        bridge.listener.onRemoveTrack(new FakeTrack("t1"));
        assertEquals(0, list.length());
        // The event carries the same TextTrack instance that was mirrored, not a new one.
        assertSame(track, removed.get(0));
    }

    @Test
    public void bridgeCueEventsReachTheTrackAndItsListeners() {
        FakeTrack bridgeTrack = new FakeTrack("t1");
        TextTrackListObservable list = new TextTrackListObservable();
        // A track with no cues, so each count read in the listeners comes only from the events
        // fired below.
        new TextTrackListAdapter(new FakeList(bridgeTrack), list);
        TextTrack track = list.getItem(0);

        List<String> events = new ArrayList<>();
        track.addEventListener(TextTrackEventTypes.ADDCUE, (AddCueEvent e) -> {
            assertSame(track, e.getTrack());
            // Reading the cue count inside the listener shows whether the cue was added before
            // listeners ran.
            events.add("add " + e.getCue().getId() + " " + track.getCues().length());
        });
        track.addEventListener(TextTrackEventTypes.ENTERCUE,
                (EnterCueEvent e) -> events.add("enter " + e.getCue().getId() + " " + track.getActiveCues().length()));
        track.addEventListener(TextTrackEventTypes.EXITCUE,
                (ExitCueEvent e) -> events.add("exit " + e.getCue().getId() + " " + track.getActiveCues().length()));
        track.addEventListener(TextTrackEventTypes.REMOVECUE,
                (RemoveCueEvent e) -> events.add("remove " + e.getCue().getId() + " " + track.getCues().length()));

        FakeCue cueBridge = new FakeCue("c9", "{\"content\":\"Hi\"}");
        bridgeTrack.listener.onAddCue(cueBridge);
        // Enter, exit and remove are given new bridge objects with the same id and null content,
        // and still act on the cue added from cueBridge.
        bridgeTrack.listener.onEnterCue(new FakeCue("c9", null));
        bridgeTrack.listener.onExitCue(new FakeCue("c9", null));
        bridgeTrack.listener.onRemoveCue(new FakeCue("c9", null));
        // The lists change before the listeners run.
        assertEquals(Arrays.asList("add c9 1", "enter c9 1", "exit c9 0", "remove c9 0"), events);

        // The cue bridge's own events reach the cue.
        bridgeTrack.listener.onAddCue(cueBridge);
        // The cue list is empty again after the remove above, so item 0 is the cue just re-added.
        // The cast reaches TextCue's event methods.
        TextCue cue = (TextCue) track.getCues().getItem(0);
        List<TextTrackCue> entered = new ArrayList<>();
        cue.addEventListener(TextTrackCueEventTypes.ENTER, (EnterEvent e) -> entered.add(e.getCue()));
        List<String> cueEvents = new ArrayList<>();
        cue.addEventListener(TextTrackCueEventTypes.UPDATE, (UpdateEvent e) -> cueEvents.add("update " + e.getCue().getId()));
        cue.addEventListener(TextTrackCueEventTypes.EXIT, (ExitEvent e) -> cueEvents.add("exit " + e.getCue().getId()));
        // cueBridge's listener was set when the cue was mirrored, and firing it reaches the
        // TextCue.
        cueBridge.listener.onEnterEvent(cueBridge);
        cueBridge.listener.onUpdateEvent(cueBridge);
        cueBridge.listener.onExitEvent(cueBridge);
        // The enter event carries the mirrored cue itself.
        assertEquals(Arrays.asList(cue), entered);
        assertEquals(Arrays.asList("update c9", "exit c9"), cueEvents);
    }

    /**
     * Bridge cue fake with fixed times of 1.5 to 3 seconds and a uid taken from the id's hash. It
     * keeps the listener that the adapter sets, so tests can fire cue events.
     */
    static class FakeCue implements TextTrackCueBridge {
        final String id;
        final String content;
        EventsListener listener;

        FakeCue(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override public String getId() { return id; }
        @Override public long getUid() { return id.hashCode(); }
        @Override public double getStartTime() { return 1.5; }
        @Override public double getEndTime() { return 3; }
        @Override public String getContent() { return content; }
        @Override public String getTrackType() { return "webvtt"; }
        @Override public void setEventsListener(EventsListener eventsListener) { listener = eventsListener; }
    }

    /**
     * Bridge track fake whose mode can be changed and starts as showing. It returns a ready state
     * of 2, which the test expects as LOADED, and keeps the adapter's listener for firing track
     * events.
     */
    static class FakeTrack implements TextTrackBridge {
        final String id;
        final List<TextTrackCueBridge> cues;
        final List<TextTrackCueBridge> active = new ArrayList<>();
        String mode = "showing";
        EventsListener listener;

        FakeTrack(String id, TextTrackCueBridge... cues) {
            this.id = id;
            // Arrays.asList gives a fixed-size list, so the bridge cue list itself never changes;
            // the mirrored track keeps its own list.
            this.cues = Arrays.asList(cues);
        }

        @Override public String getId() { return id; }
        /**
         * Every fake track has uid 3, so tracks with the same id also share a uid.
         */
        @Override public int getUid() { return 3; }
        @Override public String getLabel() { return "label-" + id; }
        @Override public String getLanguage() { return "en"; }
        @Override public String getKind() { return "subtitles"; }
        @Override public String getInBandMetadataTrackDispatchType() { return ""; }
        @Override public String getMode() { return mode; }
        @Override public void setMode(String mode) { this.mode = mode; }
        @Override public int getReadyState() { return 2; }
        @Override public String getType() { return "webvtt"; }
        @Override public List<TextTrackCueBridge> getCues() { return cues; }
        @Override public List<TextTrackCueBridge> getActiveCues() { return active; }
        @Override public String getSource() { return "subs.vtt"; }
        @Override public boolean isForced() { return false; }
        @Override public void setEventsListener(EventsListener eventsListener) { listener = eventsListener; }
    }

    /**
     * Bridge list fake over a fixed array of tracks. It keeps the adapter's listener so tests can
     * fire remove events.
     */
    static class FakeList implements TextTrackListBridge {
        final List<TextTrackBridge> tracks;
        EventsListener listener;

        FakeList(TextTrackBridge... tracks) {
            this.tracks = Arrays.asList(tracks);
        }

        @Override public int getLength() { return tracks.size(); }
        @Override public TextTrackBridge getItem(int index) { return tracks.get(index); }
        @Override public void setEventsListener(EventsListener eventsListener) { listener = eventsListener; }
    }
}
