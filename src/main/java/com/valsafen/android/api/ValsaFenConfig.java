package com.valsafen.android.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration a {@link ValsaFenView}'s player is created with: its licence (or the address
 * to fetch it from) and the live offset. Without licence and address the player admits only the
 * sources of its default licence.
 */
public class ValsaFenConfig {

    private final String license;
    private final String licenseUrl;
    private final Double liveOffset;

    private ValsaFenConfig(String license, String licenseUrl, Double liveOffset) {
        this.license = license;
        this.licenseUrl = licenseUrl;
        this.liveOffset = liveOffset;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * @return the distance from the live edge to play live sources at, in seconds, or null for
     * the core's default.
     */
    public Double getLiveOffset() {
        return liveOffset;
    }

    /**
     * @return the settings the core reads when a source is set.
     */
    public Map<String, Object> getInternal() {
        Map<String, Object> internal = new HashMap<>();
        internal.put("liveOffset", liveOffset);
        return internal;
    }

    public static class Builder {
        private String license;
        private String licenseUrl;
        private Double liveOffset;

        public Builder license(String license) {
            this.license = license;
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        public Builder liveOffset(Double liveOffset) {
            this.liveOffset = liveOffset;
            return this;
        }

        public ValsaFenConfig build() {
            return new ValsaFenConfig(license, licenseUrl, liveOffset);
        }
    }
}
