/*
 * Dispatch looks up the event's own type in the map and calls only that type's listeners; an event
 * whose type has no listeners is ignored.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners per event type and calls them synchronously, in the order they were added.
 * Listeners may add or remove listeners while an event is dispatched.
 */
public class EventDispatcher<E extends Event> {

    private final HashMap<EventType, CopyOnWriteArrayList<EventListener>> eventListenersMap = new HashMap<>();

    public <T extends E> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        if (!eventListenersMap.containsKey(type)) {
            // The list is created on a type's first listener; adding one listener twice keeps two
            // entries, so it runs twice per event.
            eventListenersMap.put(type, new CopyOnWriteArrayList<>());
        }
        eventListenersMap.get(type).add(listener);
    }

    public <T extends E> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        if (eventListenersMap.containsKey(type)) {
            eventListenersMap.get(type).remove(listener);
            if (eventListenersMap.get(type).isEmpty()) {
                eventListenersMap.remove(type);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void dispatchEvent(E event) {
        CopyOnWriteArrayList<EventListener> listeners = eventListenersMap.get(event.getType());
        if (listeners != null) {
            // This iterates a snapshot of the copy-on-write list: a listener added during dispatch
            // is first called for the next event, and one removed during dispatch is still called
            // for this one.
            for (EventListener listener : listeners) {
                listener.handleEvent(event);
            }
        }
    }
}
