/*
 * Holds TelleZoIntegration instances keyed by string and relays certificate and license exchanges
 * to them as JSON. A factory is registered with add, and build turns DRM configuration JSON into
 * an integration stored under the same key. Each on* method deserializes a Request or Response,
 * hands it to that integration with a callback, and returns a LicenseOrRequest filled by whichever
 * callback ran. The maps are static, so every instance shares them, and add then build must come
 * before any on* call for a key.
 */
package com.valsafen.android.core.player.drm;

import app.tellezo.json.JsonUtils;

import com.valsafen.android.api.tellezo.CertificateRequestCallback;
import com.valsafen.android.api.tellezo.CertificateResponseCallback;
import com.valsafen.android.api.tellezo.TelleZoIntegration;
import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;
import com.valsafen.android.api.tellezo.LicenseRequestCallback;
import com.valsafen.android.api.tellezo.LicenseResponseCallback;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.Response;
import com.valsafen.android.api.source.drm.DRMConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * A builder singleton to create an {@link TelleZoIntegration}.
 */
public class NativeTelleZoIntegrationBuilder {
    private static final Map<String, TelleZoIntegrationFactory> keyToFactory = new HashMap<>();
    private static final Map<String, TelleZoIntegration> keyToIntegration = new HashMap<>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes concurrent first calls create only one.
     */
    public static NativeTelleZoIntegrationBuilder getInstance() {
        if (singleton == null) {
            synchronized (NativeTelleZoIntegrationBuilder.class) {
                if (singleton == null)
                    singleton = new NativeTelleZoIntegrationBuilder();
            }
        }
        return singleton;
    }

    private static volatile NativeTelleZoIntegrationBuilder singleton;

    public void add(String key, TelleZoIntegrationFactory factory) {
        // A second add for the same key replaces the earlier factory; an integration already built
        // stays in place until build runs again.
        keyToFactory.put(key, factory);
    }

    public void build(String key, String drmConfigurationJson) {
        TelleZoIntegrationFactory factory = keyToFactory.get(key);

        DRMConfiguration drmConfiguration;
        // Any failure in this block is reported as this IllegalArgumentException, including a key
        // with no registered factory or an exception thrown by the factory itself; the stored
        // integration for the key is then left unchanged.
        try {
            drmConfiguration = JsonUtils.fromJson(drmConfigurationJson, DRMConfiguration.class, false);
            TelleZoIntegration telleZoIntegration = factory.build(drmConfiguration);
            keyToIntegration.put(key, telleZoIntegration);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not deserialize DRMConfiguration.");
        }
    }

    public LicenseOrRequest onCertificateRequest(String requestJSON, String integrationKey) {
        Request request = JsonUtils.fromJson(requestJSON, Request.class, false);
        // The result is returned once onCertificateRequest returns, so it carries a type only if
        // the integration invoked a callback before then; if several callbacks run, the last type
        // set wins.
        LicenseOrRequest response = new LicenseOrRequest();
        keyToIntegration.get(integrationKey).onCertificateRequest(request, new CertificateRequestCallback() {
            @Override
            public void error(Throwable error) {
                response.setType("error");
                response.setError(error.getMessage());
            }

            @Override
            public void respond(byte[] certificate) {
                response.setType("certificate");
                // Certificate bytes go in the license field, Base64-encoded with Android's DEFAULT
                // flags, which add line breaks every 76 characters.
                response.setLicense(android.util.Base64.encodeToString(certificate, android.util.Base64.DEFAULT));
            }

            @Override
            public void request(Request request) {
                response.setType("request");
                // A follow-up request is returned as JSON in the request field instead of a
                // certificate.
                response.setRequest(JsonUtils.toJson(request));
            }
        });
        return response;
    }

    public LicenseOrRequest onCertificateResponse(String responseJSON, String integrationKey) {
        Response response = JsonUtils.fromJson(responseJSON, Response.class, false);
        LicenseOrRequest responseFromIntegration = new LicenseOrRequest();
        // Unlike the request path, this callback offers no follow-up request, so the result ends
        // as error, as certificate, or with no type.
        keyToIntegration.get(integrationKey).onCertificateResponse(response, new CertificateResponseCallback() {
            @Override
            public void error(Throwable error) {
                responseFromIntegration.setType("error");
                responseFromIntegration.setError(error.getMessage());
            }

            @Override
            public void respond(byte[] certificate) {
                responseFromIntegration.setType("certificate");
                responseFromIntegration.setLicense(android.util.Base64.encodeToString(certificate, android.util.Base64.DEFAULT));
            }
        });
        return responseFromIntegration;
    }
    
    public LicenseOrRequest onLicenseRequest(String requestJSON, String integrationKey) {
        Request request = JsonUtils.fromJson(requestJSON, Request.class, false);
        LicenseOrRequest response = new LicenseOrRequest();
        keyToIntegration.get(integrationKey).onLicenseRequest(request, new LicenseRequestCallback() {
            @Override
            public void error(Throwable error) {
                response.setType("error");
                response.setError(error.getMessage());
            }

            @Override
            public void respond(byte[] license) {
                response.setType("license");
                // Same encoding as the certificate path, but typed license.
                response.setLicense(android.util.Base64.encodeToString(license, android.util.Base64.DEFAULT));
            }

            @Override
            public void request(Request request) {
                response.setType("request");
                response.setRequest(JsonUtils.toJson(request));
            }
        });
        return response;
    }

    public LicenseOrRequest onLicenseResponse(String responseJSON, String integrationKey) {
        Response response = JsonUtils.fromJson(responseJSON, Response.class, false);
        LicenseOrRequest responseFromIntegration = new LicenseOrRequest();
        // As in onCertificateResponse, only error or license can be set here.
        keyToIntegration.get(integrationKey).onLicenseResponse(response, new LicenseResponseCallback() {
            @Override
            public void error(Throwable error) {
                responseFromIntegration.setType("error");
                responseFromIntegration.setError(error.getMessage());
            }

            @Override
            public void respond(byte[] license) {
                responseFromIntegration.setType("license");
                responseFromIntegration.setLicense(android.util.Base64.encodeToString(license, android.util.Base64.DEFAULT));
            }
        });
        return responseFromIntegration;
    }

}
