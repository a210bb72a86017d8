/*
 * Builds cue-change events for a text track. The implementation class is private, so the static
 * create method is the only way in. Each event holds the track, the CUECHANGE type and the time it
 * was built.
 */
package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.track.texttrack.CueChangeEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * Builds the CUECHANGE event of a text track, stamped with the current time.
 */
public class CueChangeEventFactory {

    public static CueChangeEvent create(TextTrack track) {
        return new CueChangeEventImpl(track);
    }

    private static class CueChangeEventImpl extends AbstractTrackEvent<CueChangeEvent, TextTrack> implements CueChangeEvent {
        CueChangeEventImpl(TextTrack track) {
            // The stamp is taken when the object is built, so it records creation time rather than
            // any media time.
            super(TextTrackEventTypes.CUECHANGE, new Date(), track);
        }
    }
}
