/*
 * Background task that selects the player license and stores it in the shared LicenseHolder.
 */
package com.valsafen.android.internal.license;

public class PlayerLicenseTask extends LicenseTask {
    private final LicenseSelector licenseSelector;
    private final LicenseHolder licenseHolder;

    public PlayerLicenseTask(LicenseHolder licenseHolder, LicenseSelector licenseSelector, LicenseCallback callback) {
        super(callback);
        this.licenseHolder = licenseHolder;
        this.licenseSelector = licenseSelector;
    }

    @Override
    protected License fetchLicense() throws LicenseException {
        License license = licenseSelector.selectPlayerLicense();
        // Reached only when selection succeeded; a thrown LicenseException leaves the holder's
        // previous license in place.
        licenseHolder.updateLicense(license);
        return license;
    }
}
