/*
 * Checks that the video and audio adapters mirror each track of a bridge list into a player track
 * list, map bridge qualities to the list's own quality objects, and pass calls both ways.
 * Hand-written fakes stand in for the bridges. Each fake records the setter calls it receives and
 * keeps the events listener the adapter registers, so a test can fire bridge events by hand and
 * then read the mirrored track. The mirrored track is reached through the list the adapter fills,
 * since the adapter object is not kept. Qualities are matched by id.
 */
package com.valsafen.android.internal.track.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.core.player.track.AudioQualityBridge;
import com.valsafen.android.core.player.track.MediaTrackBridge;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.core.player.track.QualityBridge;
import com.valsafen.android.core.player.track.VideoQualityBridge;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.track.quality.tracklist.AudioQualityTrackList;
import com.valsafen.android.internal.track.quality.tracklist.VideoQualityTrackList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player core's audio and video track bridges mirrored into the player's track lists, as
 * ContentPlayerAdapter joins them.
 */
public class MediaTrackListAdapterTest {

    @Test
    public void videoTracksAreMirroredAndFollowTheBridgeList() {
        // The two qualities differ only in size; their position in the bridge's quality list, low
        // first, fixes their index in the mirrored list.
        FakeQuality low = new FakeQuality("v1", 640, 360);
        FakeQuality high = new FakeQuality("v2", 1280, 720);
        FakeTrack main = new FakeTrack("t1", low, high);
        main.active = high;
        main.targets = Arrays.asList(high, new FakeQuality("gone", 1, 1), low);
        FakeList bridge = new FakeList(main);

        VideoQualityTrackList list = new VideoQualityTrackList();
        // The adapter is expected to fill the list at once and to register a listener on the
        // bridge list, which the test later reaches through bridge.listener.
        new VideoTrackListAdapter(bridge, list);

        assertEquals(1, list.length());
        MediaTrack<VideoQuality> track = list.getItem(0);
        assertEquals("t1", track.getId());
        assertEquals("label-t1", track.getLabel());
        assertEquals("lang-t1", track.getLanguage());
        assertEquals("main", track.getKind());
        assertTrue(track.isEnabled());
        assertEquals(2, track.getQualities().length());
        // Item 1 is the second bridge quality, high, so its 1280 by 720 size comes through
        // unchanged.
        assertEquals(1280, track.getQualities().getItem(1).getWidth());
        assertEquals(720, track.getQualities().getItem(1).getHeight());
        // The active and target qualities are the instances of the quality list; targets keep the
        // quality order and drop unknown ids.
        assertSame(track.getQualities().getItem(1), track.getActiveQuality());
        assertEquals(2, track.getTargetQualities().length());
        // The bridge targets [high, gone, low] become [low, high], and low leads because it sits
        // at quality index 0.
        assertSame(track.getQualities().getItem(0), track.getTargetQualities().getItem(0));
        // A target change from the bridge is stored on the track, as the active quality is.
        main.listener.onTargetQualityChange(Arrays.asList(high));
        assertEquals(1, track.getTargetQualities().length());
        assertSame(track.getQualities().getItem(1), track.getTargetQualities().getItem(0));

        // The list listeners are added after the adapter has filled the list, so the initial track
        // produces no event here; every event's track goes into one shared list in arrival order.
        List<Object> events = new ArrayList<>();
        list.addEventListener(VideoTrackListEventTypes.ADDTRACK, (AddTrackEvent e) -> events.add(e.getTrack()));
        list.addEventListener(VideoTrackListEventTypes.REMOVETRACK, (RemoveTrackEvent e) -> events.add(e.getTrack()));
        list.addEventListener(VideoTrackListEventTypes.TRACKLISTCHANGE, (TrackListChangeEvent e) -> events.add(e.getTrack()));

        FakeTrack second = new FakeTrack("t2", new FakeQuality("v3", 1920, 1080));
        // Adding a bridge track appends a new mirrored track at the end and fires ADDTRACK with
        // that mirrored instance, not the bridge object.
        bridge.listener.onAddTrack(second);
        assertEquals(2, list.length());
        assertSame(list.getItem(1), events.get(0));
        assertEquals("t2", list.getItem(1).getId());

        // A fresh bridge object with the id "t1" is enough to remove the mirrored track, so
        // removal matches by id, and REMOVETRACK carries the original mirrored instance.
        bridge.listener.onRemoveTrack(new FakeTrack("t1"));
        assertEquals(1, list.length());
        assertSame(track, events.get(1));

        // No mirrored track has the id "unknown", yet TRACKLISTCHANGE still fires, with a null
        // track.
        bridge.listener.onTrackListChange(new FakeTrack("unknown"));
        assertEquals(3, events.size());
        assertNull(events.get(2));
    }

    @Test
    public void audioQualitySelectionGoesToTheBridgeByQualityId() {
        // Minimum 44100 and maximum 48001 sum to 92101; half of that is 46050.5, and the expected
        // 46050 shows that the fraction is dropped.
        FakeQuality a = new FakeQuality("a1", 44100L, 48001L);
        FakeQuality b = new FakeQuality("a2", 22050L, 22050L);
        FakeTrack bridgeTrack = new FakeTrack("audio", a, b);
        AudioQualityTrackList list = new AudioQualityTrackList();
        new AudioTrackListAdapter(new FakeList(bridgeTrack), list);
        MediaTrack<AudioQuality> track = list.getItem(0);

        // The sampling rate is the middle of the bridge's range.
        assertEquals(46050L, track.getQualities().getItem(0).getAudioSamplingRate());

        // The mirrored quality is turned back into its bridge quality, b, and that instance is
        // what the bridge receives.
        track.setTargetQuality(track.getQualities().getItem(1));
        assertSame(b, bridgeTrack.targetSet);
        assertSame(track.getQualities().getItem(1), track.getTargetQuality());

        // A null target clears the bridge's target instead of setting one.
        track.setTargetQuality(null);
        assertTrue(bridgeTrack.cleared);

        QualityList<AudioQuality> both = new QualityListImpl<>(Arrays.asList(
                track.getQualities().getItem(1), track.getQualities().getItem(0)));
        // The list goes to the bridge in its own order, b then a, not in quality order, and the
        // track keeps the very list instance it was given.
        track.setTargetQualities(both);
        assertEquals(Arrays.asList(b, a), bridgeTrack.targetsSet);
        assertSame(both, track.getTargetQualities());

        // The flag reaches the bridge, and isEnabled reads false afterwards.
        track.setEnabled(false);
        assertFalse(bridgeTrack.enabled);
        assertFalse(track.isEnabled());
    }

    @Test
    public void bridgeQualityChangesReachTheTrackAndItsListeners() {
        FakeQuality a = new FakeQuality("a1", 44100L, 44100L);
        FakeQuality b = new FakeQuality("a2", 48000L, 48000L);
        FakeTrack bridgeTrack = new FakeTrack("audio", a, b);
        // The bridge starts with a target but no active quality, so the mirrored active quality is
        // null.
        bridgeTrack.targets = Arrays.asList(a);
        AudioQualityTrackList list = new AudioQualityTrackList();
        new AudioTrackListAdapter(new FakeList(bridgeTrack), list);
        MediaTrack<AudioQuality> track = list.getItem(0);
        assertNull(track.getActiveQuality());

        List<AudioQuality> seen = new ArrayList<>();
        track.addEventListener(AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, (ActiveQualityChangedEvent e) -> {
            // The new quality is stored before the listeners run.
            assertSame(e.getQuality(), track.getActiveQuality());
            seen.add(e.getQuality());
        });
        List<QualityList<AudioQuality>> targets = new ArrayList<>();
        track.addEventListener(AudioTrackEventTypes.TARGETQUALITYCHANGEDEVENT,
                (AbstractTargetQualityChangedEvent<AudioQuality> e) -> targets.add(e.getQualities()));

        // The event carries the mirrored counterpart of b, item 1 of the quality list, not the
        // bridge object.
        bridgeTrack.listener.onActiveQualityChange(b);
        assertEquals(1, seen.size());
        assertSame(track.getQualities().getItem(1), seen.get(0));

        // Quality "x" is unknown to the track. Unlike the initial targets in the video test, here
        // it keeps its slot as a null entry, so the length stays 2.
        bridgeTrack.listener.onTargetQualityChange(Arrays.asList(b, new FakeQuality("x", 1L, 1L)));
        QualityList<AudioQuality> target = targets.get(0);
        assertEquals(2, target.length());
        assertSame(track.getQualities().getItem(1), target.getItem(0));
        assertNull(target.getItem(1));
        // The event's list and the track's target list are one instance.
        assertSame(target, track.getTargetQualities());
    }

    /**
     * One fake serves both bridge kinds: the int constructor sets a video size and the Long
     * constructor a sampling range, leaving the other fields at zero or null. Java picks the
     * overload from the argument types, so 1, 1 makes a video quality and 1L, 1L an audio one.
     */
    static class FakeQuality implements AudioQualityBridge, VideoQualityBridge {
        final String id;
        int width;
        int height;
        Long minRate;
        Long maxRate;

        FakeQuality(String id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        FakeQuality(String id, Long minRate, Long maxRate) {
            this.id = id;
            this.minRate = minRate;
            this.maxRate = maxRate;
        }

        @Override public void setEventsListener(QualityBridge.EventsListener eventsListener) { }
        @Override public boolean getAvailable() { return true; }
        @Override public int getBandwidth() { return 1000; }
        @Override public int getAverageBandwidth() { return 900; }
        @Override public String getCodecs() { return "codec"; }
        @Override public String getId() { return id; }
        @Override public String getLabel() { return id; }
        @Override public String getName() { return "name-" + id; }
        /**
         * The uid follows the id's hash, so two fakes with the same id share a uid.
         */
        @Override public int getUid() { return id.hashCode(); }
        @Override public Long getMinAudioSamplingRate() { return minRate; }
        @Override public Long getMaxAudioSamplingRate() { return maxRate; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public double getFrameRate() { return 25; }
    }

    /**
     * Bridge track fake whose getters return fixed strings built from the id. Its setters only
     * record their argument in targetSet, targetsSet, cleared or enabled for later asserts.
     */
    static class FakeTrack implements MediaTrackBridge {
        final String id;
        final List<QualityBridge> qualities;
        QualityBridge active;
        List<QualityBridge> targets = new ArrayList<>();
        boolean enabled = true;
        QualityBridge targetSet;
        List<QualityBridge> targetsSet;
        boolean cleared;
        /**
         * Set by the adapter through setEventsListener; tests call it to simulate bridge events.
         */
        EventsListener listener;

        FakeTrack(String id, QualityBridge... qualities) {
            this.id = id;
            this.qualities = Arrays.asList(qualities);
        }

        @Override public String getId() { return id; }
        @Override public int getUid() { return 7; }
        @Override public String getLabel() { return "label-" + id; }
        @Override public String getLanguage() { return "lang-" + id; }
        @Override public String getKind() { return "main"; }
        @Override public boolean getEnabled() { return enabled; }
        @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
        @Override public List<QualityBridge> getQualities() { return qualities; }
        @Override public QualityBridge getActiveQuality() { return active; }
        @Override public List<QualityBridge> getTargetQuality() { return targets; }
        @Override public void setTargetQuality(QualityBridge quality) { targetSet = quality; }
        @Override public void setTargetQualities(List<QualityBridge> qualities) { targetsSet = qualities; }
        @Override public void clearTargetQuality() { cleared = true; }
        @Override public void setEventsListener(EventsListener eventsListener) { listener = eventsListener; }
    }

    /**
     * Holds a fixed-size list of bridge tracks; tracks are added or removed only through events
     * sent to the captured listener.
     */
    static class FakeList implements MediaTrackListBridge {
        final List<MediaTrackBridge> tracks;
        EventsListener listener;

        FakeList(MediaTrackBridge... tracks) {
            this.tracks = Arrays.asList(tracks);
        }

        @Override public int getLength() { return tracks.size(); }
        @Override public MediaTrackBridge getItem(int index) { return tracks.get(index); }
        @Override public void setEventsListener(EventsListener eventsListener) { listener = eventsListener; }
    }
}
