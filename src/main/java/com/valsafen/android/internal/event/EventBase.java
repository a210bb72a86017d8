/*
 * Stores the event type and date a subclass passes in, and implements getType, getDate and a
 * toString built from them.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;

import java.util.Date;

/**
 * Holds the type and date every event carries.
 */
public abstract class EventBase<E extends Event<E>> implements Event<E> {

    private final EventType<E> type;
    private final Date date;

    protected EventBase(EventType<E> type, Date date) {
        this.type = type;
        this.date = date;
    }

    @Override
    public EventType<E> getType() {
        return type;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Subclasses that add fields get only the type and date in this text unless they override
        // it.
        return "type=" + type.getName() + ", date=" + date;
    }
}
