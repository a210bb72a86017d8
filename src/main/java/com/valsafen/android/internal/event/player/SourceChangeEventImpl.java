/*
 * Signals a change of media source. It holds only the event type and timestamp supplied by the
 * caller, with no detail of the new source.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class SourceChangeEventImpl extends EventBase<SourceChangeEvent> implements SourceChangeEvent {

    public SourceChangeEventImpl(EventType<SourceChangeEvent> type, Date date) {
        super(type, date);
    }
}
