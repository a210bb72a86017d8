/*
 * Tests the licence rules through LicenseChecker. A player licence must be unexpired, list the
 * android SDK and carry a non-empty key. A source is admitted only when each of its URLs has a
 * host equal to, or a subdomain of, a licence domain, compared without case or port. The default
 * licence passes both checks, and the dummy licence admits a host outside valsafen.com.
 */
package com.valsafen.android.internal.license;

import static org.junit.Assert.assertEquals;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.license.LicenseChecker.LicenseStatus;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * The licence rules: expiry, the Android SDK, and the source hosts a licence admits.
 */
public class LicenseCheckerTest {

    private final LicenseChecker checker = new LicenseChecker();

    /**
     * Builds a SourceDescription with one TypedSource per URL string, in order, so a source can
     * mix hosts.
     */
    private static SourceDescription source(String... srcs) {
        TypedSource[] sources = new TypedSource[srcs.length];
        for (int i = 0; i < srcs.length; i++) {
            sources[i] = new TypedSource.Builder().src(srcs[i]).build();
        }
        return SourceDescription.Builder.sourceDescription(sources).build();
    }

    @Test
    public void playerLicenceIsRefusedWhenExpiredOrNotForAndroid() {
        // Expires one second before the check runs, while listing android.
        License expired = new License("k", Collections.singletonList("valsafen.com"), System.currentTimeMillis() - 1000,
                0, "c", Collections.singletonList("android"), false);
        License otherSdk = new License("k", Collections.singletonList("valsafen.com"), Long.MAX_VALUE,
                0, "c", Collections.singletonList("web"), false);
        // The key is empty, and listing both android and androidtv does not rescue it.
        License noKey = new License("", Collections.singletonList("valsafen.com"), Long.MAX_VALUE,
                0, "c", Arrays.asList("android", "androidtv"), false);

        assertEquals(LicenseStatus.EXPIRED, checker.checkPlayerLicense(expired));
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicense(otherSdk));
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicense(noKey));
        assertEquals(LicenseStatus.VALID, checker.checkPlayerLicense(License.createDefaultLicense()));
    }

    @Test
    public void sourceIsAdmittedOnlyWhenEveryHostLiesInALicenceDomain() {
        License defaultLicense = License.createDefaultLicense();

        assertEquals(LicenseStatus.VALID, checker.checkPlayerLicenseForSource(defaultLicense, source("https://valsafen.com/a.json")));
        // Upper case in the host and an explicit port still match, and a subdomain of the licence
        // domain is accepted.
        assertEquals(LicenseStatus.VALID, checker.checkPlayerLicenseForSource(defaultLicense, source("https://cdn.Valsafen.com:8443/a.json")));
        // The host only ends with the domain's characters, without a dot before them, so it is
        // refused.
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicenseForSource(defaultLicense, source("https://notvalsafen.com/a.json")));
        // The licence domain appears at the start of the host rather than at its end, so the host
        // is refused.
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicenseForSource(defaultLicense, source("https://valsafen.com.example.org/a.json")));
        // One foreign host is enough to refuse the whole source, even though the other host is
        // admitted.
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicenseForSource(defaultLicense,
                source("https://cdn.valsafen.com/a.json", "https://example.org/b.json")));
        // A string that is not a URL gives no host and is refused rather than throwing.
        assertEquals(LicenseStatus.INVALID, checker.checkPlayerLicenseForSource(defaultLicense, source("not a url")));
        // The dummy licence admits a host that the default licence would refuse.
        assertEquals(LicenseStatus.VALID, checker.checkPlayerLicenseForSource(License.createDummyLicense(), source("https://example.org/b.json")));
    }
}
