/*
 * Builds the VR state-change event from a bridge payload, keeping just the event type and
 * timestamp; instances come only from FACTORY because the constructor is private.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.StateChangeEvent;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.util.EventUtil;
import com.valsafen.android.internal.vr.PlayerVR;

import java.util.Date;

/**
 * @see StateChangeEvent
 */
public class StateChangeEventImpl extends VREventBase<StateChangeEvent> implements StateChangeEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.vr_StateChangeEvent_processor";
    /**
     * The bridge and player arguments are unused; the date comes from the payload via EventUtil.
     */
    public static final EventFactory<StateChangeEvent, PlayerVR> FACTORY =
            (bridge, eventType, obj, player) -> new StateChangeEventImpl(eventType, EventUtil.extractEventDate(obj));

    private StateChangeEventImpl(EventType<StateChangeEvent> type, Date date) {
        super(type, date);
    }
}
