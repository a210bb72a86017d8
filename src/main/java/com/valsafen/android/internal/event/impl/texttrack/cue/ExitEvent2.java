package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.ExitEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import java.util.Date;

/**
 * Event raised when playback exits a cue's time range.
 */
public class ExitEvent2 extends AbstractCueEvent<ExitEvent> implements ExitEvent {

    /**
     * Typed EXIT and stamped with the current time.
     */
    public static ExitEvent2 create(TextTrackCue cue) {
        return new ExitEvent2(TextTrackCueEventTypes.EXIT, new Date(), cue);
    }

    private ExitEvent2(EventType<ExitEvent> type,
                       Date timestamp,
                       TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
