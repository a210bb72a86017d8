/*
 * Models a text track cue's exit as an event. The static factory fixes the EXIT type and the
 * current time, and passes them with the cue to the shared cue-event base.
 */
package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.ExitEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import java.util.Date;

public class ExitEventImpl extends AbstractCueEvent<ExitEvent> implements ExitEvent {

    /**
     * Typed EXIT and stamped with the current time.
     */
    public static ExitEventImpl create(TextTrackCue cue) {
        return new ExitEventImpl(TextTrackCueEventTypes.EXIT, new Date(), cue);
    }

    /**
     * Private, so instances come only from create, which keeps the type and the cue paired.
     */
    private ExitEventImpl(EventType<ExitEvent> type,
                          Date timestamp,
                          TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
