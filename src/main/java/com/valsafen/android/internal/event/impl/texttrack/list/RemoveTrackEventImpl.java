/*
 * Holds the event for a text track leaving a track list. create is the only way to build one and
 * fixes the REMOVETRACK type and the creation time. toString wraps the inherited track and base
 * fields in a labelled block.
 */
package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * Event raised when a text track is removed from a text track list.
 */
public class RemoveTrackEventImpl
        extends AbstractTrackEvent<RemoveTrackEvent, TextTrack>
        implements RemoveTrackEvent {

    /**
     * Typed REMOVETRACK and stamped with the current time.
     */
    public static RemoveTrackEventImpl create(TextTrack track) {
        return new RemoveTrackEventImpl(TextTrackListEventTypes.REMOVETRACK, new Date(), track);
    }

    @Override
    public String toString() {
        // For a track that prints as T, the result reads "texttrack.list.RemoveTrackEvent{
        // track=T, ... }", because AbstractTrackEvent puts the track before EventBase's own text.
        return "texttrack.list.RemoveTrackEvent{ " + super.toString() + " }";
    }

    private RemoveTrackEventImpl(EventType<RemoveTrackEvent> type,
                                 Date timestamp,
                                 TextTrack track) {
        super(type, timestamp, track);
    }

}
