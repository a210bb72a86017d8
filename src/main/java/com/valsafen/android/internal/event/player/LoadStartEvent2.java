package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.LoadStartEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class LoadStartEvent2 extends EventBase<LoadStartEvent> implements LoadStartEvent {

    public LoadStartEvent2(EventType<LoadStartEvent> type, Date date) {
        super(type, date);
    }
}
