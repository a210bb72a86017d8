package com.valsafen.android.api.event;

/**
 * Identifies a kind of event; listeners are registered per type.
 */
public interface EventType<E extends Event> {

    String getName();
}
