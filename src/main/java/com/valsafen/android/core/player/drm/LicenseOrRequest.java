package com.valsafen.android.core.player.drm;

/**
 * What an integration answered to the player core: its type ("error", "certificate", "license" or
 * "request") and, for that type, the error message, the Base64 payload or the request JSON.
 */
public class LicenseOrRequest {
    private String type;
    private String error;
    private String license;
    private String request;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}
