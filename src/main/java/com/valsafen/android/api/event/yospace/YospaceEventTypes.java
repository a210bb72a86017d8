/*
 * Declares the Yospace session-changed event type by registering it in a static EventTypeRegistry
 * typed to YospaceEvent and YospaceEventProcessor, which getRegistry returns; unlike the VR
 * handles, this handle takes only a name and a factory.
 */
package com.valsafen.android.api.event.yospace;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.yospace.SessionChangedEventImpl;
import com.valsafen.android.internal.yospace.YospaceEventProcessor;

/**
 * Diverse enumeration of {@link YospaceEvent} types.
 */
public class YospaceEventTypes {

    /**
     * Registry for Yospace events.
     */
    private final static EventTypeRegistry<YospaceEvent, YospaceEventProcessor> registry = new EventTypeRegistry<>();

    /**
     * Relies on registry being initialized first, which its position above this constant
     * guarantees.
     */
    public final static EventType<SessionChangedEvent> SESSIONCHANGED =
            registry.register(new EventHandle<>("sessionchanged", SessionChangedEventImpl.FACTORY));

    /**
     * @return The registry for yospace events.
     */
    public static EventTypeRegistry<YospaceEvent, YospaceEventProcessor> getRegistry() {
        return registry;
    }

}
