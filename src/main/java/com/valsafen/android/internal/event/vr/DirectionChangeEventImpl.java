/*
 * Builds the VR direction-change event from a bridge payload; the event holds only its type and
 * timestamp, and since the constructor is private, FACTORY is the one way to create it.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.DirectionChangeEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtil;
import com.valsafen.android.internal.vr.PlayerVR;

import java.util.Date;

/**
 * @see DirectionChangeEvent
 */
public class DirectionChangeEventImpl extends VREventBase<DirectionChangeEvent> implements DirectionChangeEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.vr_DirectionChangeEvent_processor";
    /**
     * Only the type and the payload's date are used; the bridge and player arguments are ignored.
     */
    public static final EventFactory<DirectionChangeEvent, PlayerVR> FACTORY =
            (bridge, eventType, obj, player) -> new DirectionChangeEventImpl(eventType, EventUtil.extractEventDate(obj));

    private DirectionChangeEventImpl(EventType<DirectionChangeEvent> type, Date date) {
        super(type, date);
    }
}
