/*
 * Base for events that concern one text track cue: it adds a cue field to EventBase and puts the
 * cue ahead of the base fields in toString.
 */
package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

/**
 * An event about one text track cue.
 */
public abstract class AbstractCueEvent<E extends Event<E>> extends EventBase<E> {

    private final TextTrackCue cue;

    protected AbstractCueEvent(EventType<E> type, Date date, TextTrackCue cue) {
        super(type, date);
        this.cue = cue;
    }

    public TextTrackCue getCue() {
        return cue;
    }

    @Override
    public String toString() {
        // With a null cue, string concatenation prints "cue=null" instead of failing.
        return "cue=" + cue + ", " + super.toString();
    }
}
