package com.valsafen.android.api.source.drm;

/**
 * The settings of one key system: where its licences are fetched.
 */
public class KeySystemConfiguration {

    private final String licenseAcquisitionURL;

    public KeySystemConfiguration(String licenseAcquisitionURL) {
        this.licenseAcquisitionURL = licenseAcquisitionURL;
    }

    public String getLicenseAcquisitionURL() {
        return licenseAcquisitionURL;
    }
}
