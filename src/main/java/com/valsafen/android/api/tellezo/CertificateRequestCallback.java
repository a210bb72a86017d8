package com.valsafen.android.api.tellezo;

/**
 * Answers a content protection integration's handling of a certificate request: an error, the
 * certificate itself, or a changed request.
 */
public interface CertificateRequestCallback {

    void error(Throwable error);

    void respond(byte[] certificate);

    void request(Request request);
}
