/*
 * Stores one encoded license string in session storage under a fixed key, and fetches license
 * strings from a URL with an HTTP GET. Cache reads decode through License.createFromEncoded and
 * turn any LicenseException into null. Server reads turn URL and I/O errors into null, so callers
 * get null instead of an exception.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.core.player.env.SessionStorage;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LicenseSource {
    private final SessionStorage licenseCache;

    /**
     * There is a single storage key, so caching a license replaces the previous one.
     */
    private static final String LICENSE_KEY_STORAGE = "ValsaFen.license";

    public LicenseSource(SessionStorage licenseCache) {
        this.licenseCache = licenseCache;
    }

    public void cacheLicense(String license) {
        // Passing null removes the cached license instead of storing anything.
        if (license == null) {
            clearCachedLicense();
        } else {
            licenseCache.setProperty(LICENSE_KEY_STORAGE, license);
        }
    }

    public void clearCachedLicense() {
        licenseCache.clearProperty(LICENSE_KEY_STORAGE);
    }

    public License getCachedLicense() {
        String licenseProperty = licenseCache.getProperty(LICENSE_KEY_STORAGE);
        // A missing or empty value counts as no cached license.
        if (licenseProperty == null || licenseProperty.isEmpty()) {
            return null;
        }
        try {
            License license = License.createFromEncoded(licenseProperty);
            return license;
        } catch (LicenseException e) {
            // cached license could not be decoded or is invalid
            e.printStackTrace();
        }
        // An undecodable or invalid cached value is logged and left in storage, and null is
        // returned as if nothing were cached.
        return null;
    }

    // returns null when the request fails
    public String getLicenseFromServer(String url) {
        try {
            Map<String, String> header = new HashMap<>();
            header.put("Accept", "text");
            HttpRequest request = new HttpRequest("GET", new URL(url), header);

            request.open();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            request.receive(outputStream);
            // The body becomes a string in the platform default charset; an empty body comes back
            // as an empty string, not null.
            return outputStream.toString();
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            return null;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Any failure yields null: a failed request, an empty response, or a response that does not
     * decode or lacks key or customerId. The license is neither checked nor cached here.
     */
    public License tryRenewLicense(String licenseServerUrl) {
        try {
            String queriedLicense = getLicenseFromServer(licenseServerUrl);
            if (queriedLicense != null && !queriedLicense.isEmpty()) {
                return License.createFromEncoded(queriedLicense);
            }
        } catch (LicenseException e) {
        }
        return null;
    }
}
