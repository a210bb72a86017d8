package com.valsafen.android.internal.analytics;

import com.google.gson.JsonElement;

public abstract class ReportEvent {

    public long sequenceNumber;
    public long eventTime;
    public ReportEventType eventType;

    /**
     * Stamps the current wall-clock time and sequence 0. AnalyticsReporter.submit overwrites the
     * sequence before sending.
     */
    protected ReportEvent(ReportEventType eventType) {
        this(eventType, System.currentTimeMillis(), 0);
    }

    protected ReportEvent(ReportEventType eventType, long eventTime, long sequenceNumber) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * @return true if the event is an event that should be reported immediately.
     */
    public boolean isImmediateEvent() {
        // Impressions and license errors qualify. Player errors (VALSAFEN_ERROR) do not.
        return eventType == ReportEventType.NEW_IMPRESSION || eventType == ReportEventType.VALSAFEN_INVALID_LICENSE;
    }

    public abstract JsonElement serialize();

}
