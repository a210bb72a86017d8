/*
 * Reports a new impression as [sequenceNumber, type id 1, eventTime, src]. The source type is
 * stored but never serialized here; ReportTask reads it to set the enclosing report's mime type.
 */
package com.valsafen.android.internal.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valsafen.android.api.source.SourceType;

public class ImpressionEvent extends ReportEvent {

	public String src;
	public SourceType sourceType;

	public ImpressionEvent(String src, SourceType sourceType) {
		super(ReportEventType.NEW_IMPRESSION);
		this.src = src;
		this.sourceType = sourceType;
	}

	@Override
	public JsonElement serialize() {
		JsonArray el = new JsonArray();
		el.add(sequenceNumber);
		el.add(eventType.id);
		el.add(eventTime);
		// An empty src is still written as "", so the array always has four elements.
		el.add(src);
		return el;
	}

	public ImpressionEvent(String src, SourceType sourceType, long eventTime, long sequenceNumber) {
		super(ReportEventType.NEW_IMPRESSION, eventTime, sequenceNumber);
		this.src = src;
		this.sourceType = sourceType;
	}

}
