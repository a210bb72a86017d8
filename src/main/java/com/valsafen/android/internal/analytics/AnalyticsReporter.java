package com.valsafen.android.internal.analytics;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.internal.analytics.ReportTask.ReportCallback;
import com.valsafen.android.internal.license.License;
import com.valsafen.android.internal.license.LicenseHolder;
import com.valsafen.android.internal.util.TaskRunner;

import java.util.UUID;

public class AnalyticsReporter {

    private final LicenseHolder licenseHolder;
    private final TaskRunner taskRunner;
    private final ReportClient reporterAPI;

    private String impressionId = null;
    private int sequenceNumber = 0;

    public AnalyticsReporter(LicenseHolder licenseHolder, TaskRunner taskRunner) {
        this(licenseHolder, taskRunner, new ReportClient());
    }

    public AnalyticsReporter(LicenseHolder licenseHolder, TaskRunner taskRunner, ReportClient reporterAPI) {
        this.licenseHolder = licenseHolder;
        this.taskRunner = taskRunner;
        this.reporterAPI = reporterAPI;
    }

    private void submit(ReportEvent reportEvent, ReportCallback callback) {
        // An impression, or the first event of any kind, starts a fresh impression id. For
        // example, impression gets 0, the next error gets 1, and the next impression resets to 0.
        if (reportEvent.eventType == ReportEventType.NEW_IMPRESSION || impressionId == null) {
            // start a new impression
            this.impressionId = UUID.randomUUID().toString();
            this.sequenceNumber = 0;
        }
        // Post-increment, so the first event of an impression gets 0.
        reportEvent.sequenceNumber = sequenceNumber++;
        // The current impression id is passed by value, so rotating it later does not affect tasks
        // already queued.
        taskRunner.execute(new ReportTask(reporterAPI, reportEvent, impressionId, licenseHolder, callback));
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Report a player error
     *
     * @param errorMessage The error message.
     * @param currentTimeMillis The media time in milliseconds.
     * @param callback The callback should handle the analytics report.
     */
    public void reportError(String errorMessage, long currentTimeMillis, ReportCallback callback) {
        submit(new ErrorReportEvent(errorMessage, currentTimeMillis), callback);
    }

    /**
     * Report a license error
     *
     * @param errorMessage The error message.
     * @param callback The callback should handle the analytics report.
     */
    public void reportLicenseError(String errorMessage, ReportCallback callback) {
        submit(new LicenseErrorEvent(errorMessage), callback);
    }

    /**
     * Report a new (first_playing) impression
     *
     * @param src The source URL
     * @param sourceType The source mime type
     * @param callback The callback handles the analytics report.
     */
    public void reportNewImpression(String src, SourceType sourceType, ReportCallback callback) {
        // Without a license, or with impressions disabled, nothing is submitted. The impression id
        // is not rotated and the callback is never called.
        License license = licenseHolder.license();
        if (license != null && license.sendImpressions) {
            submit(new ImpressionEvent(src, sourceType), callback);
        }
    }

}
