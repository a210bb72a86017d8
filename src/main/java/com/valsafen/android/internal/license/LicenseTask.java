/*
 * Base class for background license jobs. doInBackground runs the subclass's fetchLicense and
 * keeps either the license or the LicenseException it produced, and onPostExecute then hands that
 * outcome to the callback. The exception waits in a field between the two calls, so a task
 * instance carries state from one call to the next.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.internal.util.TaskRunner;

public abstract class LicenseTask extends TaskRunner.Task {

    public interface LicenseCallback {
        void onLicenseSelected(License license);

        void onException(LicenseException exception);
    }

    private LicenseException licenseException;
    protected LicenseCallback callback;

    public LicenseTask(LicenseCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Object doInBackground() {
        License license = null;
        try {
            license = fetchLicense();
        } catch (LicenseException e) {
            // Only LicenseException is caught; any other exception leaves doInBackground.
            licenseException = e;
        }
        return license;
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast accepts null, so a failed fetch reaches the typed overload with a null license.
        onPostExecute((License) result);
    }


    public void onPostExecute(License license) {
        if (callback != null) {
            // A stored exception takes priority over the result, and with a null callback the
            // outcome is dropped.
            if (licenseException != null) {
                callback.onException(licenseException);
            } else {
                callback.onLicenseSelected(license);
            }
        }
    }

    protected abstract License fetchLicense() throws LicenseException;
}
