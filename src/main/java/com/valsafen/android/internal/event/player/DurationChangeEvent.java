/*
 * Carries a duration-change player event with the new duration as a double. The caller passes the
 * event type and timestamp, and the duration is stored without any range check.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class DurationChangeEvent extends EventBase<DurationChangeEvent> implements PlayerEvent<DurationChangeEvent> {

    private final double duration;

    public DurationChangeEvent(EventType<DurationChangeEvent> type, Date date, double duration) {
        super(type, date);
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }
}
