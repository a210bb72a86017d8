/*
 * Carries the play player event with the playback position. The type is fixed to
 * PlayerEventTypes.PLAY, which leaves only the timestamp and position to the caller.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class PlayEventImpl extends EventBase<PlayEvent> implements PlayEvent {

    private final double currentTime;

    public PlayEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.PLAY, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }
}
