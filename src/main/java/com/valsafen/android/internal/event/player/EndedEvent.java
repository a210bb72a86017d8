/*
 * Carries the ended player event and the playback position at that point. Unlike the constructors
 * that take a type, this one always uses PlayerEventTypes.ENDED.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class EndedEvent extends EventBase<EndedEvent> implements PlayerEvent<EndedEvent> {

    private final double currentTime;

    public EndedEvent(Date date, double currentTime) {
        super(PlayerEventTypes.ENDED, date);
        this.currentTime = currentTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
