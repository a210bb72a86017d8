/*
 * Carries the pause player event and the playback position when playback paused. The type is
 * always PlayerEventTypes.PAUSE, so callers pass only the timestamp and position.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class PauseEventImpl extends EventBase<PauseEvent> implements PauseEvent {

    private final double currentTime;

    public PauseEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.PAUSE, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }
}
