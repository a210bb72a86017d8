/*
 * Reports a segment that could not be found, carrying its start time, a failure description and an
 * int media format type. These three values, along with the event type and timestamp, are taken
 * from the caller without checks.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class SegmentNotFoundEvent extends EventBase<SegmentNotFoundEvent> implements PlayerEvent<SegmentNotFoundEvent> {

    private final double startTime;
    private final String failure;
    /**
     * This is a plain int code, not an enum, so any value the caller passes is accepted.
     */
    private final int mediaFormatType;

    public SegmentNotFoundEvent(EventType<SegmentNotFoundEvent> type, Date date, double startTime, String failure, int mediaFormatType) {
        super(type, date);
        this.startTime = startTime;
        this.failure = failure;
        this.mediaFormatType = mediaFormatType;
    }

    public double getStartTime() {
        return startTime;
    }

    public String getFailure() {
        return failure;
    }

    public int getMediaFormatType() {
        return mediaFormatType;
    }
}
