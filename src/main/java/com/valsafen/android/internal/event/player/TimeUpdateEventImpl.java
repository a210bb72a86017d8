/*
 * Carries a time-update player event typed PlayerEventTypes.TIMEUPDATE. It pairs the playback
 * position, a double, with a separate Date that is distinct from the event's own timestamp.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class TimeUpdateEventImpl extends EventBase<TimeUpdateEvent> implements TimeUpdateEvent {

    private final double currentTime;
    /**
     * The getter returns this same Date object, so a caller that mutates it also changes what this
     * event reports.
     */
    private final Date currentProgramDateTime;

    public TimeUpdateEventImpl(Date date, double currentTime, Date currentProgramDateTime) {
        super(PlayerEventTypes.TIMEUPDATE, date);
        this.currentTime = currentTime;
        this.currentProgramDateTime = currentProgramDateTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        return currentProgramDateTime;
    }
}
