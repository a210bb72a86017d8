/*
 * Shared base for these session events, forwarding type and date to EventBase without adding
 * state.
 */
package com.valsafen.android.internal.event.yospace;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.yospace.YospaceEvent;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

public abstract class YospaceEventBase<E extends YospaceEvent<E>> extends EventBase<E> implements YospaceEvent<E> {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    YospaceEventBase(final EventType<E> eventType, final Date date) {
        super(eventType, date);
    }
}
