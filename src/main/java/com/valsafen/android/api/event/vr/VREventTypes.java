/*
 * Declares the VR event types as constants, each created by registering an EventHandle in one
 * static EventTypeRegistry typed to VREvent and PlayerVR. A handle pairs the event name with the
 * factory that builds the event object and with a processor name string. getRegistry exposes that
 * same registry instance to other code.
 */
package com.valsafen.android.api.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.vr.DirectionChangeEventImpl;
import com.valsafen.android.internal.event.vr.StateChangeEventImpl;
import com.valsafen.android.internal.event.vr.StereoChangeEventImpl;
import com.valsafen.android.internal.vr.PlayerVR;

/**
 * Diverse enumeration of {@link VREvent} types.
 */
public class VREventTypes {

    /**
     * Registry for VR events.
     */
    private final static EventTypeRegistry<VREvent, PlayerVR> registry = new EventTypeRegistry<>();

    /**
     * Static initializers run in textual order, so registry must stay declared above these
     * constants, or register would be called on null.
     */
    public final static EventType<DirectionChangeEvent> DIRECTIONCHANGE =
            registry.register(new EventHandle<>("directionchange", DirectionChangeEventImpl.FACTORY,
                    "valsafenEventProcessors.vr_DirectionChangeEvent_processor"));

    public final static EventType<StereoChangeEvent> STEREOCHANGE =
            registry.register(new EventHandle<>("stereochange", StereoChangeEventImpl.FACTORY,
                    "valsafenEventProcessors.vr_StereoChangeEvent_processor"));

    public final static EventType<StateChangeEvent> STATECHANGE =
            registry.register(new EventHandle<>("statechange", StateChangeEventImpl.FACTORY,
                    "valsafenEventProcessors.vr_StateChangeEvent_processor"));

    /**
     * @return The registry for VR events.
     */
    public static EventTypeRegistry<VREvent, PlayerVR> getRegistry() {
        return registry;
    }

}
