/*
 * Common base for VR events, adding no state of its own and passing type and date straight to
 * EventBase.
 */
package com.valsafen.android.internal.event.vr;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.VREvent;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

public abstract class VREventBase<E extends VREvent<E>> extends EventBase<E> implements VREvent<E> {

    protected VREventBase(EventType<E> eventType, Date date) {
        super(eventType, date);
    }
}
