/*
 * Turns a bridge payload into the session-changed event, storing its type and the date read from
 * the payload; the private constructor leaves FACTORY as the only way to create one.
 */
package com.valsafen.android.internal.event.yospace;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.yospace.SessionChangedEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtil;
import com.valsafen.android.internal.yospace.PlayerYospace;

import java.util.Date;

/**
 * @see SessionChangedEvent
 */
public class SessionChangedEventImpl extends YospaceEventBase<SessionChangedEvent> implements SessionChangedEvent {

    /**
     * The handle passed in becomes the event type; bridge and player are ignored.
     */
    public static final EventFactory<SessionChangedEvent, PlayerYospace> FACTORY = (bridge, eventHandle, object, player) ->
            new SessionChangedEventImpl(eventHandle, EventUtil.extractEventDate(object));

    private SessionChangedEventImpl(EventType<SessionChangedEvent> eventType, Date date) {
        super(eventType, date);
    }
}
