package com.valsafen.android.api.tellezo;

/**
 * A content protection integration: it may change the certificate and licence requests and
 * responses of a source's DRM flow, answering each through its callback.
 */
public interface TelleZoIntegration {

    void onCertificateRequest(Request request, CertificateRequestCallback callback);

    void onCertificateResponse(Response response, CertificateResponseCallback callback);

    void onLicenseRequest(Request request, LicenseRequestCallback callback);

    void onLicenseResponse(Response response, LicenseResponseCallback callback);
}
