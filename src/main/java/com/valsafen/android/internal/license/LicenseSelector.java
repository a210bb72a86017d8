/*
 * Chooses the license for a player and later checks it against each source. selectPlayerLicense
 * tries, in order, the license in the config, the license cached in session storage and the
 * license server. It accepts the first one LicenseChecker reports VALID and renews it from the
 * server when it is about to expire. selectSourceLicense renews the given license if needed, then
 * rejects it when it is expired, malformed or not allowed for the source. LicenseSource caches
 * accepted server licenses and clears the cache when a license is rejected.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.core.jsenv.AppContextHelper;

public class LicenseSelector {
    /**
     * Whenever no license URL is configured, the license key is appended to this to form the URL.
     */
    public static final String DEFAULT_LICENSE_URL = "https://validate.valsafen.com/1/";

    private final ValsaFenConfig playerConfig;
    private final LicenseSource licenseSource;
    private final LicenseChecker licenseChecker;

    public LicenseSelector(ValsaFenConfig playerConfig) {
        licenseChecker = new LicenseChecker();
        this.playerConfig = playerConfig;
        // Reads AppContextHelper's singleton, which SharedGlobal.getSharedInstance sets up through
        // createInstance.
        this.licenseSource = new LicenseSource(AppContextHelper.getSingleTon().getSessionStorage());
    }

    /**
     * Lets the checker and the license source be supplied instead of built here.
     */
    public LicenseSelector(ValsaFenConfig playerConfig, LicenseChecker licenseChecker, LicenseSource licenseSource) {
        this.licenseChecker = licenseChecker;
        this.playerConfig = playerConfig;
        this.licenseSource = licenseSource;
    }

    /**
     * Returns null when the request fails, when the response does not decode, or when the checker
     * reports anything but VALID, and in each of those cases it clears the cached license. On
     * success the license is re-encoded with encode and cached.
     */
    private License renewLicense(String licenseUrl) {
        License renewedLicense = licenseSource.tryRenewLicense(licenseUrl);
        if (renewedLicense != null && licenseChecker.checkPlayerLicense(renewedLicense) == LicenseChecker.LicenseStatus.VALID) {
            licenseSource.cacheLicense(renewedLicense.encode());
            return renewedLicense;
        }
        // clear out if rejected
        licenseSource.clearCachedLicense();
        return null;
    }

    public License selectPlayerLicense() throws LicenseException {
        String licenseUrl = playerConfig.getLicenseUrl();
        String configLicense = playerConfig.getLicense();

        License playerLicense = null;
        if (configLicense != null && !configLicense.isEmpty()) {
            // Step 1: check config license if exists
            playerLicense = License.createFromEncoded(configLicense);
            if (licenseUrl == null || licenseUrl.isEmpty()) {
                // without a configured license URL, derive it from the license key
                licenseUrl = DEFAULT_LICENSE_URL + playerLicense.key;
            }
        } else if (licenseUrl == null || licenseUrl.isEmpty()) {
            // Step 2: neither license nor license URL configured, fall back to the default license
            return License.createDefaultLicense();
        }

        // Read once up front so that a config license close to expiry is not renewed while the
        // cache holds one that is not.
        License cachedLicense = licenseSource.getCachedLicense();
        LicenseChecker.LicenseStatus playerLicenseStatus = null;
        if (playerLicense != null) {
            playerLicenseStatus = licenseChecker.checkPlayerLicense(playerLicense);
            if (playerLicenseStatus == LicenseChecker.LicenseStatus.VALID) {
                // When the cached license is not about to expire, the config license is returned
                // as is. A failed renewal also falls back to the config license, which the checker
                // just reported VALID.
                if (playerLicense.isAboutToExpire() && (cachedLicense == null || cachedLicense.isAboutToExpire())) {
                    License renewedLicense = renewLicense(licenseUrl);
                    if (renewedLicense != null) return renewedLicense;
                }
                return playerLicense;
            }
        }

        // Step 3: check cache if exists
        if (cachedLicense != null) {
            // Reached when there is no config license or when it was not VALID;
            // playerLicenseStatus keeps that status for the exceptions at the end.
            LicenseChecker.LicenseStatus cachedLicenseStatus = licenseChecker.checkPlayerLicense(cachedLicense);
            if (cachedLicenseStatus == LicenseChecker.LicenseStatus.VALID) {
                if (cachedLicense.isAboutToExpire()) {
                    License renewedLicense = renewLicense(licenseUrl);
                    if (renewedLicense != null) return renewedLicense;
                }
                return cachedLicense;
            } else {
                // clear out if rejected
                licenseSource.clearCachedLicense();
            }
        }

        // Step 4: query the license server
        String queriedLicense = licenseSource.getLicenseFromServer(licenseUrl);
        // A server response that decodes but is not VALID is not cached and ends in one of the
        // exceptions below; a response that does not decode throws from createFromEncoded.
        if (queriedLicense != null) {
            License createdQueriedLicense = License.createFromEncoded(queriedLicense);
            LicenseChecker.LicenseStatus queriedLicenseStatus = licenseChecker.checkPlayerLicense(createdQueriedLicense);
            if (queriedLicenseStatus == LicenseChecker.LicenseStatus.VALID) {
                // The raw server string is cached here, whereas renewLicense caches a re-encoding.
                licenseSource.cacheLicense(queriedLicense);
                return createdQueriedLicense;
            }
        } else if (playerLicense != null && playerLicenseStatus == LicenseChecker.LicenseStatus.EXPIRED && licenseUrl.equals(DEFAULT_LICENSE_URL + playerLicense.key)) {
            // Reached only when the server gave no response, the config license was EXPIRED, and
            // the URL is the one derived from its key. The expired license is then swapped for a
            // copy with no expiry; with a configured URL the method throws instead.
            return playerLicense.convertToDummyLicense();
        }

        // Only the config license can produce EXPIRED here. Failures without a config license end
        // with LICENSE_ERROR and a null license in the exception.
        if (playerLicenseStatus == LicenseChecker.LicenseStatus.EXPIRED) {
            throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_EXPIRED, playerLicense);
        }

        throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_ERROR, playerLicense);
    }

    /**
     * A null license means no player license is held yet, and that ends in LICENSE_ERROR; a null
     * source skips all checks.
     */
    public License selectSourceLicense(License license, SourceDescription source) throws LicenseException {
        if (license == null) {
            throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_ERROR, null);
        } else if (source == null) {
            // without a source, just return the current player license
            return license;
        }

        License localLicense = null;

        // A renewed license replaces the current one for this check and is returned so the caller
        // can store it. If renewal fails, the current license is used, and the cache has been
        // cleared.
        if (license.isAboutToExpire()) {
            String licenseUrl = playerConfig.getLicenseUrl();
            if (licenseUrl == null || licenseUrl.isEmpty()) {
                licenseUrl = DEFAULT_LICENSE_URL + license.key;
            }
            localLicense = renewLicense(licenseUrl);
        }

        if (localLicense == null) {
            localLicense = license;
        }

        LicenseChecker.LicenseStatus playerLicenseStatus = licenseChecker.checkPlayerLicense(localLicense);
        // Only INVALID and EXPIRED are rejected here; any other status goes on to the source
        // check.
        if (playerLicenseStatus == LicenseChecker.LicenseStatus.INVALID) {
            // Player license is malformed
            throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_ERROR, localLicense);
        } else if (playerLicenseStatus == LicenseChecker.LicenseStatus.EXPIRED) {
            throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_EXPIRED, localLicense);
        }
        // The source check likewise rejects only INVALID.
        LicenseChecker.LicenseStatus sourceStatus = licenseChecker.checkPlayerLicenseForSource(localLicense, source);
        if (sourceStatus == LicenseChecker.LicenseStatus.INVALID) {
            // Source is not allowed by the license
            throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_INVALID_SOURCE, localLicense);
        }

        // otherwise if here, then current source is valid for this license and just return it.
        return localLicense;
    }
}
