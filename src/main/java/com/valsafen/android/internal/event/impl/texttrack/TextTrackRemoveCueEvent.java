package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

/**
 * Event raised when a cue leaves a text track. It holds the track and the removed cue, with the
 * timestamp kept by EventBase.
 */
public class TextTrackRemoveCueEvent extends EventBase<RemoveCueEvent> implements RemoveCueEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrack_RemoveCueEvent_processor";

    private final TextTrack track;
    private TextTrackCue cue;

    /**
     * For events built on the Java side: the timestamp is the moment of creation, not a date read
     * from event data.
     */
    public static TextTrackRemoveCueEvent create(TextTrack track, TextTrackCue cue) {
        return new TextTrackRemoveCueEvent(TextTrackEventTypes.REMOVECUE, new Date(), track, cue);
    }

    @Override
    public TextTrackCue getCue() {
        return cue;
    }

    @Override
    public TextTrack getTrack() {
        return track;
    }

    @Override
    public String toString() {
        return "texttrack.RemoveCueEvent{track=" + track + super.toString() + " }";
    }

    /**
     * Private so that every instance goes through create, which fixes both the type and
     * the timestamp source.
     */
    private TextTrackRemoveCueEvent(EventType<RemoveCueEvent> type,
                                    Date timestamp,
                                    TextTrack track,
                                    TextTrackCue cue) {
        super(type, timestamp);
        this.track = track;
        this.cue = cue;
    }
}
