/*
 * Carries a ready-state change typed PlayerEventTypes.READYSTATECHANGE, with the playback position
 * and the new ReadyState. The state reference is stored and returned without a null check.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.ReadyStateChangeEvent;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class ReadyStateChangeEventImpl extends EventBase<ReadyStateChangeEvent> implements ReadyStateChangeEvent {

    private final double currentTime;
    private final ReadyState readyState;

    /**
     * Only the timestamp, position and state vary; the caller cannot choose the event type.
     */
    public ReadyStateChangeEventImpl(Date date, double currentTime, ReadyState readyState) {
        super(PlayerEventTypes.READYSTATECHANGE, date);
        this.currentTime = currentTime;
        this.readyState = readyState;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public ReadyState getReadyState() {
        return readyState;
    }
}
