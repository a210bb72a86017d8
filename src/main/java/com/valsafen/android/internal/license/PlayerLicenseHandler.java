/*
 * Runs license selection for one player in the background on its own TaskRunner. One LicenseHolder
 * is shared by the player task, the source task and the AnalyticsReporter, so any license a task
 * stores is what later source checks and analytics use. A failure from either task reports a
 * license error and invalidates the player. A success needs no callback work, because the tasks
 * already update the holder.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.analytics.AnalyticsReporter;
import com.valsafen.android.internal.analytics.PlayerTracker;
import com.valsafen.android.internal.player.PlayerImpl;
import com.valsafen.android.internal.util.TaskRunner;

public class PlayerLicenseHandler {
    private static final String TAG = "PlayerLicenseHandler";

    private final LicenseHolder licenseHolder = new LicenseHolder();
    private final LicenseSelector licenseSelector;
    private final TaskRunner taskRunner = new TaskRunner();
    final LicenseTask.LicenseCallback callback;
    private final PlayerTracker analyticsTracker;
    private final AnalyticsReporter analyticsReporter;

    public PlayerLicenseHandler(PlayerImpl player, ValsaFenConfig playerConfig) {
        licenseSelector = new LicenseSelector(playerConfig);
        analyticsReporter = new AnalyticsReporter(licenseHolder, taskRunner);
        analyticsTracker = new PlayerTracker(player, analyticsReporter);

        callback = new LicenseTask.LicenseCallback() {
            @Override
            public void onException(LicenseException exception) {
                // getMessage can be null, and an empty string is reported in that case.
                String message = exception.getMessage() != null ? exception.getMessage() : "";
                analyticsReporter.reportLicenseError(message, null);
                player.invalidatePlayer(exception);
            }

            @Override
            public void onLicenseSelected(License license) {
                // nothing to do on success
            }
        };
    }

    /**
     * Each call builds a fresh task, since a task keeps its outcome in a field.
     */
    public void selectLicense() {
        PlayerLicenseTask task = new PlayerLicenseTask(licenseHolder, licenseSelector, callback);
        taskRunner.execute(task);
    }

    public void selectSourceLicense(SourceDescription source) {
        // The holder is read when the task runs; if no player license has been stored by then,
        // selectSourceLicense fails with LICENSE_ERROR and the player is invalidated.
        SourceLicenseTask task = new SourceLicenseTask(licenseHolder, licenseSelector, source, callback);
        taskRunner.execute(task);
    }
}
