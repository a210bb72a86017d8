/*
 * Models a text track being added to a track list as an event. create supplies the ADDTRACK type
 * and the current time, and hands the track to the generic track-event base typed for text tracks.
 */
package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

public class AddTrackEventImpl
        extends AbstractTrackEvent<AddTrackEvent, TextTrack>
        implements AddTrackEvent {

    /**
     * Typed ADDTRACK and stamped with the current time.
     */
    public static AddTrackEventImpl create(TextTrack track) {
        return new AddTrackEventImpl(TextTrackListEventTypes.ADDTRACK, new Date(), track);
    }

    @Override
    public String toString() {
        // Wraps the base description in the list event's namespaced name, so the output shows
        // which list event it came from.
        return "texttrack.list.AddTrackEvent{ " + super.toString() + " }";
    }

    /**
     * Private, so every instance goes through create and carries the ADDTRACK type.
     */
    private AddTrackEventImpl(EventType<AddTrackEvent> type,
                              Date timestamp,
                              TextTrack track) {
        super(type, timestamp, track);
    }
}
