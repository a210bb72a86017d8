/*
 * Mutable box for the current license, null until updateLicense or the one-argument constructor
 * sets it. PlayerLicenseHandler shares one instance between its license tasks and its analytics
 * reporter.
 */
package com.valsafen.android.internal.license;

public class LicenseHolder {
    private License license = null;

    public LicenseHolder() {
    }

    public LicenseHolder(License license) {
        this.license = license;
    }

    public License license() {
        return license;
    }
    public void updateLicense(License license) {
        this.license = license;
    }
}
