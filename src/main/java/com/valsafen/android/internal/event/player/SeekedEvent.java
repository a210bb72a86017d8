/*
 * Carries the seeked player event with the playback position that was reached. The type is fixed
 * to PlayerEventTypes.SEEKED, so callers supply only the timestamp and position.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class SeekedEvent extends EventBase<SeekedEvent> implements PlayerEvent<SeekedEvent> {

    private final double currentTime;

    public SeekedEvent(Date date, double currentTime) {
        super(PlayerEventTypes.SEEKED, date);
        this.currentTime = currentTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }
}
