/*
 * Carries the seeking player event with the playback position at that moment. The constructor sets
 * PlayerEventTypes.SEEKING, which leaves the timestamp and position to the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class SeekingEvent extends EventBase<SeekingEvent> implements PlayerEvent<SeekingEvent> {

    private final double currentTime;

    public SeekingEvent(Date date, double currentTime) {
        super(PlayerEventTypes.SEEKING, date);
        this.currentTime = currentTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
