/*
 * Represents a player license as a Gson-mapped JSON object and builds one in three ways: a fixed
 * default license or a fixed dummy license, both with no expiry, or a license decoded from a
 * string through StringCodec.http that is rejected unless key and customerId are set. encode turns
 * a license back into a string for caching, and isAboutToExpire decides when callers try to renew.
 * Equality and hashing cover every serialized field except domainsPage.
 */
package com.valsafen.android.internal.license;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.internal.util.JsonUtil;
import com.valsafen.android.internal.util.StringCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class License {

    /**
     * Three days, 259,200,000 ms: a license counts as about to expire once its expiration date is
     * this close, shifted by the random offset below.
     */
    private static final long EXPIRATION_TIME_IN_MILLIS = 3 * 24 * 60 * 60 * 1000L;
    private static final long EXPIRATION_TIME_RANGE = 2 * 60 * 60 * 1000L;
    /**
     * Drawn once per class load, from -7,200,000 up to about +7,200,000 ms (roughly ±2 hours), so
     * the renewal window differs by up to a few hours between processes.
     */
    private static final long IS_ABOUT_TO_EXPIRE_RANGE = (long) (new Random().nextDouble() * 1.4399999E07 - 7.2E06);


    @SerializedName("key")
    public final String key;
    @SerializedName("generation_date")
    public final long generationDate;
    @SerializedName("expiration_date")
    public final long expirationDate;
    @SerializedName("customer_id")
    public final String customerId;
    @SerializedName("send_impression")
    public final boolean sendImpressions;
    @SerializedName("sdks")
    public final List<String> sdks;
    /**
     * The constructor does not take this value, so every license it builds lists only localhost
     * here.
     */
    @SerializedName("domains_page")
    public final List<String> domainsPage = Collections.singletonList("localhost");
    @SerializedName("domains_source")
    public final List<String> domainsSource;

    public License(String key, List<String> domainsSource, long expirationDate, long generationDate, String customerId, List<String> sdks, boolean sendImpressions) {
        this.key = key;
        this.domainsSource = domainsSource;
        this.expirationDate = expirationDate;
        this.generationDate = generationDate;
        this.customerId = customerId;
        this.sendImpressions = sendImpressions;
        this.sdks = sdks;
    }

    /**
     * With expiration at Long.MAX_VALUE, isAboutToExpire is false, because now plus three days
     * plus the offset stays far below it. Its customerId is empty, so isValid would reject it, but
     * selectPlayerLicense returns it without that check.
     */
    public static License createDefaultLicense() {
        return new License(
                "android-default",
                Collections.singletonList("valsafen.com"),
                Long.MAX_VALUE,
                System.currentTimeMillis(),
                "",
                Arrays.asList("android", "androidtv"),
                false
        );
    }

    /**
     * Same as the default license except for the key and the single source domain "*".
     */
    public static License createDummyLicense() {
        return new License(
                "android-dummy",
                Collections.singletonList("*"),
                Long.MAX_VALUE,
                System.currentTimeMillis(),
                "",
                Arrays.asList("android", "androidtv"),
                false
        );
    }

    /**
     * There are two failure paths. Text that Gson cannot parse gives LICENSE_ERROR with
     * DECODE_ERROR and no license attached. A parsed license that lacks key or customerId gives
     * LICENSE_ERROR with INVALID_LICENSE_ERROR and the license attached.
     */
    public static License createFromEncoded(String base64Encoded) throws LicenseException {
        String jsonEncoded = StringCodec.http.decode(base64Encoded);
        try {
            Gson gson = new Gson();
            License createdLicense = gson.fromJson(jsonEncoded, License.class);
            if (!createdLicense.isValid()) {
                throw LicenseException.buildFromErrorCode(ErrorCode.LICENSE_ERROR, createdLicense);
            }
            return createdLicense;
        } catch (JsonSyntaxException e) {
            throw new LicenseException(ErrorCode.LICENSE_ERROR, LicenseException.DECODE_ERROR, null);
        }
    }

    /**
     * Keeps key, customer, source domains, sdks and impression flag but replaces the dates:
     * generation becomes now and expiration becomes Long.MAX_VALUE, so the copy never reports
     * being about to expire.
     */
    public License convertToDummyLicense() {
        return new License(
                key,
                domainsSource,
                Long.MAX_VALUE,
                System.currentTimeMillis(),
                customerId,
                sdks,
                sendImpressions
        );
    }

    /**
     * Serializes to ASCII JSON, then encodes it with the same StringCodec.http codec that
     * createFromEncoded decodes with; LicenseSelector caches this string.
     */
    public String encode() {
        String jsonEncoded = JsonUtil.jsonStringifyAscii(this);
        String base64Encoded = StringCodec.http.encode(jsonEncoded);
        return base64Encoded;
    }

    /**
     * Uses StringCodec.local, a different codec from encode, and applies it to the key alone.
     */
    public String encodeKey() {
        return StringCodec.local.encode(this.key);
    }

    @SuppressWarnings("EqualsDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || License.class != o.getClass()) {
            return false;
        }
        License license = (License)o;
        // domainsPage is not compared, in step with hashCode below.
        return expirationDate == license.expirationDate &&
                generationDate == license.generationDate &&
                sendImpressions == license.sendImpressions &&
                key.equals(license.key) &&
                domainsSource.equals(license.domainsSource) &&
                customerId.equals(license.customerId) &&
                sdks.equals(license.sdks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, domainsSource, expirationDate, generationDate, customerId, sendImpressions, sdks);
    }

    public boolean isAboutToExpire() {
        // Example: with now = T, offset +1 h and expiration T + 2 days, T + 3 d + 1 h >= T + 2 d
        // gives true. With expiration T + 4 d and offset -2 h, the result is false. Any expiration
        // already in the past gives true.
        return System.currentTimeMillis() + EXPIRATION_TIME_IN_MILLIS + IS_ABOUT_TO_EXPIRE_RANGE >= expirationDate;
    }

    /**
     * Only key and customerId are checked, each for null and empty; dates and domains play no part
     * here.
     */
    public boolean isValid() {
        if (key == null || key.isEmpty() || customerId == null || customerId.isEmpty()) {
            return false;
        }
        return true;
    }
}
