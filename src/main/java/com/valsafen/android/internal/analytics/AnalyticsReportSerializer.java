/*
 * Gson serializer that writes a report as [reportingTime, sessionId, licenseKey, version,
 * impressionId, mimeType, [events]]. Position is the only key, so reordering these adds changes
 * what the output means.
 */
package com.valsafen.android.internal.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AnalyticsReportSerializer implements JsonSerializer<AnalyticsReport> {
	@Override
	public JsonElement serialize(AnalyticsReport analyticsReport, Type type,
	                             JsonSerializationContext jsonSerializationContext) {

		JsonArray el = new JsonArray();
		el.add(analyticsReport.reportingTime);
		el.add(analyticsReport.sessionId);
		el.add(analyticsReport.licenseKey);
		el.add(analyticsReport.version);
		el.add(analyticsReport.impressionId);
		el.add(analyticsReport.mimeType);

		JsonArray events = new JsonArray();
		// The events list must be set; a null list throws NullPointerException here. Each event
		// adds the array built by its own serialize.
		for (ReportEvent event : analyticsReport.events) {
			events.add(event.serialize());
		}
		el.add(events);

		return el;
	}
}
