package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class SourceChangeEvent2 extends EventBase<SourceChangeEvent> implements SourceChangeEvent {

    public SourceChangeEvent2(EventType<SourceChangeEvent> type, Date date) {
        super(type, date);
    }
}
