package com.valsafen.android.api.tellezo;

/**
 * Answers a content protection integration's handling of a certificate response: an error, the
 * certificate itself.
 */
public interface CertificateResponseCallback {

    void error(Throwable error);

    void respond(byte[] certificate);
}
