/*
 * Carries a can-play-through player event and the playback position at that moment. The event type
 * and the timestamp both come from the caller rather than being fixed here.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class CanPlayThroughEvent extends EventBase<CanPlayThroughEvent> implements PlayerEvent<CanPlayThroughEvent> {

    private final double currentTime;

    public CanPlayThroughEvent(EventType<CanPlayThroughEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
