/*
 * Records a can-play player event together with the playback position at the moment it was raised.
 * The caller supplies both the event type and the timestamp, so this class fixes neither.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class CanPlayEvent extends EventBase<CanPlayEvent> implements PlayerEvent<CanPlayEvent> {

    private final double currentTime;

    public CanPlayEvent(EventType<CanPlayEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
