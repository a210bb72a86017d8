/*
 * Carries a progress player event with the playback position. The event type is a constructor
 * argument, so any EventType of ProgressEvent can be attached to this class.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.ProgressEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class ProgressEventImpl extends EventBase<ProgressEvent> implements ProgressEvent {

    private final double currentTime;

    public ProgressEventImpl(EventType<ProgressEvent> type, Date date, double currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }
}
