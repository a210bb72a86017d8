/*
 * Background task that uploads one analytics event. doInBackground reads the license, builds an
 * AnalyticsReport around the single event, serializes and encodes it, and posts it to a primary
 * endpoint, falling back to a second one. A network error is stored if both posts fail.
 * onPostExecute casts the returned object back to a report and hands it to the optional callback.
 */
package com.valsafen.android.internal.analytics;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.internal.license.License;
import com.valsafen.android.internal.license.LicenseHolder;
import com.valsafen.android.internal.util.StringCodec;
import com.valsafen.android.internal.util.TaskRunner;

import java.util.Collections;
import java.util.List;

public class ReportTask extends TaskRunner.Task {

    /**
     * Both methods receive the report. It is null when no license was available, and in that case
     * onReportSent is called with null.
     */
    public interface ReportCallback {
        void onReportSent(AnalyticsReport analyticsReport);

        void onException(ValsaFenException ex, AnalyticsReport analyticsReport);
    }

    /**
     * Primary endpoint; the next constant is tried only when the post here returns false.
     */
    public static final String ANALYTICS_URI = "https://license.valsafen.com";
    public static final String ANALYTICS_CLOUDFRONT_URI = "https://licensing.valsafen.com/t";

    private final ReportClient reporterAPI;
    private final List<ReportEvent> events;
    private final String impressionId;
    private final ReportCallback callback;
    private final LicenseHolder licenseHolder;

    private final SourceType sourceType;
    /**
     * Written only in doInBackground and read in onPostExecute; it chooses which callback method
     * runs.
     */
    private ValsaFenException exception;

    public ReportTask(ReportClient reporterAPI, ReportEvent event, String impressionId, LicenseHolder licenseHolder, ReportCallback callback) {
        this.reporterAPI = reporterAPI;
        // Each task carries exactly one event, in a fixed one-element list.
        this.events = Collections.singletonList(event);
        this.impressionId = impressionId;
        this.licenseHolder = licenseHolder;
        this.callback = callback;
        // Only impression events supply a source type; the cast relies on NEW_IMPRESSION events
        // being ImpressionEvent instances. Every other type leaves null, which the builder turns
        // into "unknown".
        this.sourceType = event.eventType == ReportEventType.NEW_IMPRESSION ? ((ImpressionEvent) event).sourceType : null;
    }

    @Override
    protected Object doInBackground() {
        License license;
        // The license is read under the holder's monitor, pairing with any other code that locks
        // the same holder.
        synchronized (licenseHolder) {
            license = licenseHolder.license();
        }
        AnalyticsReport report = null;
        // Without a license nothing is sent and no exception is recorded.
        if (license != null) {
            report = new AnalyticsReport.AnalyticsReportBuilder()
                    .reportingTime(System.currentTimeMillis())
                    .sessionId(reporterAPI.getSessionId())
                    .licenseKey(license.encodeKey())
                    .version("4.0.0")
                    .impressionId(impressionId)
                    .mimeType(sourceType)
                    .events(events)
                    .build();
            String jsonReport = report.serialize();
            // Encoded once, and the same string is reused for both send attempts.
            String encodedReport = StringCodec.http.encode(jsonReport);
            boolean result = reporterAPI.sendReport(encodedReport, ANALYTICS_URI);
            if (!result) {
                result = reporterAPI.sendReport(encodedReport, ANALYTICS_CLOUDFRONT_URI);
            }
            if (!result) {
                exception = new ValsaFenException(ErrorCode.NETWORK_ERROR, "Failed to send analytics report");
            }
        }
        return report;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // This cast matches doInBackground, which returns an AnalyticsReport or null.
        AnalyticsReport analyticsReport = (AnalyticsReport) obj;
        if (callback != null) {
            if (exception != null) {
                callback.onException(exception, analyticsReport);
            } else {
                callback.onReportSent(analyticsReport);
            }
        }
    }
}
