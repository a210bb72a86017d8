package com.valsafen.android.internal.license;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;

import java.net.URI;
import java.util.List;

/**
 * Checks a licence against this player and a source against a licence. A licence is for this
 * player when it has a key and names the Android SDK; it has expired once its expiration date
 * (milliseconds since the epoch) has passed. A source is admitted when the host of every one of
 * its URLs is a domain of the licence, or lies under one; "*" admits every host.
 */
public class LicenseChecker {

    private static final String SDK = "android";
    private static final String ANY_DOMAIN = "*";

    public enum LicenseStatus {
        VALID,
        INVALID,
        EXPIRED
    }

    public LicenseStatus checkPlayerLicense(License license) {
        if (license.key == null || license.key.isEmpty() || license.sdks == null || !license.sdks.contains(SDK)) {
            return LicenseStatus.INVALID;
        }
        if (System.currentTimeMillis() > license.expirationDate) {
            return LicenseStatus.EXPIRED;
        }
        return LicenseStatus.VALID;
    }

    public LicenseStatus checkPlayerLicenseForSource(License license, SourceDescription source) {
        if (source.getSources() == null) {
            return LicenseStatus.VALID;
        }
        for (TypedSource typedSource : source.getSources()) {
            if (typedSource == null || !isAdmitted(license.domainsSource, hostOf(typedSource.getSrc()))) {
                return LicenseStatus.INVALID;
            }
        }
        return LicenseStatus.VALID;
    }

    private static String hostOf(String src) {
        try {
            return src != null ? new URI(src).getHost() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAdmitted(List<String> domains, String host) {
        if (domains == null) {
            return false;
        }
        for (String domain : domains) {
            if (ANY_DOMAIN.equals(domain)) {
                return true;
            }
            if (host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }
}
