/*
 * Drives the integration builder as the player core would, with JSON strings in and
 * LicenseOrRequest answers out. A factory is registered under an integration id and invoked by
 * build with a DRMConfiguration. Each later call names that id and hands a request or response as
 * JSON to the integration built for it. Depending on which callback the integration calls, the
 * answer's type is request, license or error.
 */
package com.valsafen.android.core.player.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.google.gson.JsonParser;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.tellezo.CertificateRequestCallback;
import com.valsafen.android.api.tellezo.CertificateResponseCallback;
import com.valsafen.android.api.tellezo.LicenseRequestCallback;
import com.valsafen.android.api.tellezo.LicenseResponseCallback;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.Response;
import com.valsafen.android.api.tellezo.TelleZoIntegration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTelleZoIntegrationBuilderTest {

    /** Adds a token header to licence requests, strips the first byte of licence responses, refuses certificates. */
    private static class TokenIntegration implements TelleZoIntegration {
        @Override
        public void onCertificateRequest(Request request, CertificateRequestCallback callback) {
            callback.error(new IllegalStateException("no certificate here"));
        }

        @Override
        public void onCertificateResponse(Response response, CertificateResponseCallback callback) {
            callback.respond(response.getBody());
        }

        @Override
        public void onLicenseRequest(Request request, LicenseRequestCallback callback) {
            request.getHeaders().put("X-Token", "t1");
            callback.request(request);
        }

        @Override
        public void onLicenseResponse(Response response, LicenseResponseCallback callback) {
            byte[] body = response.getBody();
            // Assumes a body of at least one byte; an empty body would make the array length
            // negative.
            byte[] license = new byte[body.length - 1];
            System.arraycopy(body, 1, license, 0, license.length);
            callback.respond(license);
        }
    }

    @Test
    public void integrationAnswersTheCoresRequestsAndResponses() {
        List<DRMConfiguration> configurations = new ArrayList<>();
        NativeTelleZoIntegrationBuilder builder = NativeTelleZoIntegrationBuilder.getInstance();
        // The lambda records the configuration it is given, so the test can see that build really
        // called the factory.
        builder.add("token", configuration -> {
            configurations.add(configuration);
            return new TokenIntegration();
        });
        // Building by id with an empty JSON object as the configuration is what calls the factory
        // registered above.
        builder.build("token", "{}");
        assertNotNull(configurations.get(0));

        // The request reaches the core as JSON, with headers as an object and the body
        // Base64-encoded.
        LicenseOrRequest request = builder.onLicenseRequest(
                "{\"url\":\"http://127.0.0.1/lic\",\"method\":\"POST\",\"headers\":{\"A\":\"b\"},\"body\":\"AQI=\"}", "token");
        // Type request means the integration passed a request on through the callback rather than
        // answering it itself.
        assertEquals("request", request.getType());
        // The header that the integration put into the request's map shows up in the JSON sent
        // back.
        assertEquals("t1", JsonParser.parseString(request.getRequest()).getAsJsonObject()
                .getAsJsonObject("headers").get("X-Token").getAsString());

        LicenseOrRequest license = builder.onLicenseResponse("{\"status\":200,\"body\":\"CQgH\"}", "token");
        assertEquals("license", license.getType());
        // The licence is decoded and re-encoded with NO_WRAP, so the comparison does not depend on
        // the encoder's line-break flags. The expected value is the response body minus the first
        // byte that the integration drops.
        assertEquals("CAc=", Base64.encodeToString(Base64.decode(license.getLicense(), Base64.DEFAULT), Base64.NO_WRAP));

        LicenseOrRequest certificate = builder.onCertificateRequest("{\"url\":\"http://127.0.0.1/cert\"}", "token");
        // The integration's callback error becomes type error, with the exception's message as the
        // error text.
        assertEquals("error", certificate.getType());
        assertEquals("no certificate here", certificate.getError());
    }

    @Test
    public void buildingWithoutAFactoryFails() {
        // An id that has no registered factory makes build throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> NativeTelleZoIntegrationBuilder.getInstance().build("unknown", "{}"));
    }
}
