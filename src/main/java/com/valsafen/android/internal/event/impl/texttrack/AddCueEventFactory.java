/*
 * Creates ADDCUE events for a text track: create wraps the track and the added cue in a private
 * event class whose type is ADDCUE and whose date is taken when it is built.
 */
package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * Builds the ADDCUE event of a text track, stamped with the current time.
 */
public class AddCueEventFactory {

    public static AddCueEvent create(TextTrack track, TextTrackCue cue) {
        return new AddCueEventImpl(track, cue);
    }

    private static class AddCueEventImpl extends AbstractTrackEvent<AddCueEvent, TextTrack> implements AddCueEvent {
        private final TextTrackCue cue;

        AddCueEventImpl(TextTrack track, TextTrackCue cue) {
            // The date is the moment create runs, not the cue's start time, which stays available
            // through getCue.
            super(TextTrackEventTypes.ADDCUE, new Date(), track);
            this.cue = cue;
        }

        @Override
        public TextTrackCue getCue() {
            return cue;
        }
    }
}
