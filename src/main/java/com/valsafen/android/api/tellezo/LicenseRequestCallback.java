package com.valsafen.android.api.tellezo;

/**
 * Answers a content protection integration's handling of a license request: an error, the
 * license itself, or a changed request.
 */
public interface LicenseRequestCallback {

    void error(Throwable error);

    void respond(byte[] license);

    void request(Request request);
}
