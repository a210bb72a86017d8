/*
 * Background task that checks the held license against one source and writes back the license the
 * check returns.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.api.source.SourceDescription;

public class SourceLicenseTask extends LicenseTask {

    private final LicenseSelector licenseSelector;
    private final LicenseHolder licenseHolder;
    private final SourceDescription sourceDescription;

    public SourceLicenseTask(LicenseHolder licenseHolder, LicenseSelector licenseSelector, SourceDescription sourceDescription, LicenseCallback callback) {
        super(callback);
        this.licenseHolder = licenseHolder;
        this.licenseSelector = licenseSelector;
        this.sourceDescription = sourceDescription;
    }

    @Override
    protected License fetchLicense() throws LicenseException {
        // selectSourceLicense throws LICENSE_ERROR if the holder is still null at this point.
        License license = licenseSelector.selectSourceLicense(licenseHolder.license(), sourceDescription);
        // The result may be a renewed license, and storing it keeps later source checks and
        // analytics on that one; on a LicenseException the holder is left as it was.
        licenseHolder.updateLicense(license);
        return license;
    }
}
