package com.valsafen.android.internal.event.impl.track;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

/**
 * An event about one track, of a track or of a track list.
 */
public abstract class AbstractTrackEvent<E extends Event<E>, T> extends EventBase<E> {

    private final T track;

    protected AbstractTrackEvent(EventType<E> type, Date date, T track) {
        super(type, date);
        this.track = track;
    }

    public T getTrack() {
        return track;
    }

    @Override
    public String toString() {
        return "track=" + track + ", " + super.toString();
    }
}
