/*
 * Holds the enter event of a single cue. The private constructor forces callers through create,
 * which fixes the ENTER type and the creation time so that neither can be chosen wrongly.
 */
package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.EnterEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import java.util.Date;

/**
 * Event raised when playback enters a cue's time range.
 */
public class EnterEventImpl
        extends AbstractCueEvent<EnterEvent>
        implements EnterEvent {

    /**
     * Typed ENTER and stamped with the current time.
     */
    public static EnterEventImpl create(TextTrackCue cue) {
        // Unlike the event from the enter-cue factory, this one takes its type from
        // TextTrackCueEventTypes, not TextTrackEventTypes.
        return new EnterEventImpl(TextTrackCueEventTypes.ENTER, new Date(), cue);
    }

    private EnterEventImpl(EventType<EnterEvent> type,
                           Date timestamp,
                           TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
