/*
 * Signals the start of loading and carries nothing beyond the event type and timestamp given by
 * the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.LoadStartEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class LoadStartEventImpl extends EventBase<LoadStartEvent> implements LoadStartEvent {

    public LoadStartEventImpl(EventType<LoadStartEvent> type, Date date) {
        super(type, date);
    }
}
