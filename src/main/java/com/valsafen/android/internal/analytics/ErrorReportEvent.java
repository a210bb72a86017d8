/*
 * Reports a player error as [sequenceNumber, type id 4, eventTime, currentTime, error]. The short
 * constructor stamps the current time and sequence number 0. The long constructor takes both
 * values explicitly.
 */
package com.valsafen.android.internal.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class ErrorReportEvent extends ReportEvent {

	public String error;
	public long currentTime;

	public ErrorReportEvent(String error, long currentTime) {
		super(ReportEventType.VALSAFEN_ERROR);
		this.error = error;
		this.currentTime = currentTime;
	}

	@Override
	public JsonElement serialize() {
		JsonArray el = new JsonArray();
		el.add(sequenceNumber);
		el.add(eventType.id);
		el.add(eventTime);
		el.add(currentTime);
		el.add(error);
		return el;
	}

	public ErrorReportEvent(String error, long currentTime, long eventTime, long sequenceNumber) {
		super(ReportEventType.VALSAFEN_ERROR, eventTime, sequenceNumber);
		this.error = error;
		this.currentTime = currentTime;
	}

}
