package com.valsafen.android.api.event;

import java.util.Date;

/**
 * An event dispatched by the player or one of its parts. The self-referencing bound ties an event
 * to its own type, so a listener for that type receives that interface.
 */
public interface Event<E extends Event<E>> {

    EventType<E> getType();

    Date getDate();
}
