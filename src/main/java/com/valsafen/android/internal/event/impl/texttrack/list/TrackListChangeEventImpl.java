/*
 * Holds the change event of a text track list and carries the affected track. The private
 * constructor makes create the only entry point, and create sets the TRACKLISTCHANGE type and
 * stamps the creation time.
 */
package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * Event raised when a track in a text track list changes. It carries the affected track.
 */
public class TrackListChangeEventImpl
        extends AbstractTrackEvent<TrackListChangeEvent, TextTrack>
        implements TrackListChangeEvent {

    /**
     * Because this is a compile-time constant, the string is inlined into the classes that read it
     * at build time, so changing it means recompiling those classes too.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrack_list_ChangeEvent_processor";

    /**
     * Typed TRACKLISTCHANGE and stamped with the current time.
     */
    public static TrackListChangeEventImpl create(TextTrack track) {
        return new TrackListChangeEventImpl(TextTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
    }

    @Override
    public String toString() {
        // The label wraps the inherited text, giving "texttrack.list.TrackListChangeEvent{
        // track=T, ... }" for a track that prints as T.
        return "texttrack.list.TrackListChangeEvent{ " + super.toString() + " }";
    }

    private TrackListChangeEventImpl(EventType<TrackListChangeEvent> type,
                                     Date timestamp,
                                     TextTrack track) {
        super(type, timestamp, track);
    }
}
