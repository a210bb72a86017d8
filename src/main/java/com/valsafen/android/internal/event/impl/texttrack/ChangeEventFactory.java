/*
 * Creates CHANGE events for a text track; each call builds a new event that holds only the track,
 * with the date taken when create runs.
 */
package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * Builds the CHANGE event of a text track, stamped with the current time.
 */
public class ChangeEventFactory {

    public static ChangeEvent create(TextTrack track) {
        return new ChangeEventImpl(track);
    }

    private static class ChangeEventImpl extends AbstractTrackEvent<ChangeEvent, TextTrack> implements ChangeEvent {
        ChangeEventImpl(TextTrack track) {
            // Unlike ADDCUE, no cue is attached; the event carries only the track.
            super(TextTrackEventTypes.CHANGE, new Date(), track);
        }
    }
}
