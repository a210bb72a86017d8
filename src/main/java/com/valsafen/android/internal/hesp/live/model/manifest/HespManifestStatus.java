/*
 * Status values, each tied to a lowercase string that can be read from the public field or through
 * getStatus.
 */
package com.valsafen.android.internal.hesp.live.model.manifest;

public enum HespManifestStatus {
    OFFLINE("offline"),
    NO_STREAM("no-stream"),
    LIVE("live");

    public final String status;

    HespManifestStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
