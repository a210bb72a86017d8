/*
 * Carries the playing player event with the playback position at that moment. The constructor sets
 * PlayerEventTypes.PLAYING, so callers give only the timestamp and position.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class PlayingEventImpl extends EventBase<PlayingEvent> implements PlayingEvent {

    private final double currentTime;

    public PlayingEventImpl(Date date, double currentTime) {
        super(PlayerEventTypes.PLAYING, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }
}
