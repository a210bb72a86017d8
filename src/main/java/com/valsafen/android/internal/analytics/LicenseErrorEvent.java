/*
 * Reports an invalid license as [sequenceNumber, type id 5, eventTime, error]. The two
 * constructors differ only in whether the event time and sequence number are stamped automatically
 * or supplied by the caller.
 */
package com.valsafen.android.internal.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class LicenseErrorEvent extends ReportEvent {

	public String error;

	public LicenseErrorEvent(String error) {
		super(ReportEventType.VALSAFEN_INVALID_LICENSE);
		this.error = error;
	}

	public LicenseErrorEvent(String error, long eventTime, long sequenceNumber) {
		super(ReportEventType.VALSAFEN_INVALID_LICENSE, eventTime, sequenceNumber);
		this.error = error;
	}

	@Override
	public JsonElement serialize() {
		JsonArray el = new JsonArray();
		el.add(sequenceNumber);
		el.add(eventType.id);
		el.add(eventTime);
		el.add(error);
		return el;
	}
}
