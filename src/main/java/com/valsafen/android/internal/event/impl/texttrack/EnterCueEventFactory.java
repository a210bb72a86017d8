/*
 * Builds enter-cue events for a text track cue. The implementation is private, so create is the
 * only entry point, and each event holds the cue, the ENTERCUE type and the time it was built.
 */
package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.track.texttrack.EnterCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.impl.texttrack.cue.AbstractCueEvent;

import java.util.Date;

/**
 * Builds the ENTERCUE event of a text track, stamped with the current time.
 */
public class EnterCueEventFactory {

    public static EnterCueEvent create(TextTrackCue cue) {
        return new EnterCueEventImpl(cue);
    }

    private static class EnterCueEventImpl extends AbstractCueEvent<EnterCueEvent> implements EnterCueEvent {
        EnterCueEventImpl(TextTrackCue cue) {
            // The cue goes to AbstractCueEvent, which keeps it for getCue and toString.
            super(TextTrackEventTypes.ENTERCUE, new Date(), cue);
        }
    }
}
