package com.valsafen.android.api.tellezo;

/**
 * Answers a content protection integration's handling of a license response: an error, the
 * license itself.
 */
public interface LicenseResponseCallback {

    void error(Throwable error);

    void respond(byte[] license);
}
