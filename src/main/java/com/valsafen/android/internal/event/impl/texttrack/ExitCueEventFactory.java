/*
 * Builds exit-cue events for a text track cue, as the counterpart of the enter-cue factory. The
 * private implementation is reached only through create, and each event holds the cue, the EXITCUE
 * type and its build time.
 */
package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.track.texttrack.ExitCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.impl.texttrack.cue.AbstractCueEvent;

import java.util.Date;

/**
 * Builds the EXITCUE event of a text track, stamped with the current time.
 */
public class ExitCueEventFactory {

    public static ExitCueEvent create(TextTrackCue cue) {
        return new ExitCueEventImpl(cue);
    }

    private static class ExitCueEventImpl extends AbstractCueEvent<ExitCueEvent> implements ExitCueEvent {
        ExitCueEventImpl(TextTrackCue cue) {
            // new Date() stamps the creation time, not the cue's end time.
            super(TextTrackEventTypes.EXITCUE, new Date(), cue);
        }
    }
}
