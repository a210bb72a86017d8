/*
 * Holds the data for one analytics upload: session, impression, license key, version, mime type,
 * send time and the events it carries. A report is filled through the nested builder and turned
 * into JSON by serialize. The first serialize call registers AnalyticsReportSerializer with Json,
 * so the output is a positional array rather than an object keyed by field names.
 */
package com.valsafen.android.internal.analytics;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.internal.util.JsonUtil;
import com.valsafen.android.internal.util.json.Json;

import java.util.List;

public class AnalyticsReport {

    /**
     * Milliseconds since the epoch; ReportTask fills it from System.currentTimeMillis() just
     * before sending.
     */
    public long reportingTime;
    public List<ReportEvent> events;
    public String sessionId;
    public String impressionId;
    public String licenseKey;
    public String version;
    public String mimeType;

    /**
     * Static, so the adapter is registered at most once for the whole class, not once per report.
     */
    private static boolean serializerRegistered = false;

    /**
     * Registration must come before stringifying, or the default field-by-field mapping would be
     * used instead of the array format.
     */
    public String serialize() {
        if (!serializerRegistered) {
            Json.registerAdapter(AnalyticsReport.class, new AnalyticsReportSerializer(), false);
            serializerRegistered = true;
        }
        return JsonUtil.jsonStringifyAscii(this);
    }

    /**
     * Every setter writes into one AnalyticsReport instance, and build returns that same instance,
     * so setters called after build still change the returned report.
     */
    public static class AnalyticsReportBuilder {
        private final AnalyticsReport report;
        public AnalyticsReportBuilder() {
            this.report = new AnalyticsReport();
        }

        public AnalyticsReportBuilder reportingTime(long reportingTime) {
            report.reportingTime = reportingTime;
            return this;
        }

        public AnalyticsReportBuilder events(List<ReportEvent> events) {
            report.events = events;
            return this;
        }

        public AnalyticsReportBuilder sessionId(String sessionId) {
            report.sessionId = sessionId;
            return this;
        }

        public AnalyticsReportBuilder impressionId(String impressionId) {
            report.impressionId = impressionId;
            return this;
        }

        public AnalyticsReportBuilder licenseKey(String licenseKey) {
            report.licenseKey = licenseKey;
            return this;
        }

        public AnalyticsReportBuilder version(String version) {
            report.version = version;
            return this;
        }

        /**
         * A null mime type is stored as "unknown". A literal mimeType(null) call does not compile,
         * because it matches both overloads equally.
         */
        public AnalyticsReportBuilder mimeType(String mimeType) {
            if (mimeType == null) {
                mimeType = "unknown";
            }
            report.mimeType = mimeType;
            return this;
        }

        /**
         * A null source type also gives "unknown"; otherwise the type's own mime string is used.
         */
        public AnalyticsReportBuilder mimeType(SourceType sourceType) {
            report.mimeType = sourceType != null ? sourceType.getMimeType() : "unknown";
            return this;
        }

        public AnalyticsReport build() {
            return report;
        }
    }
}
