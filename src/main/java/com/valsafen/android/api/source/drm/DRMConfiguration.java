/*
 * Carries a source's DRM settings as one KeySystemConfiguration for Widevine; the Builder's
 * widevineDrm factory sets it, and build wraps it in a configuration that cannot be changed.
 */
package com.valsafen.android.api.source.drm;

/**
 * The DRM settings of a source, per key system.
 */
public class DRMConfiguration {

    private final KeySystemConfiguration widevine;

    protected DRMConfiguration(KeySystemConfiguration widevine) {
        this.widevine = widevine;
    }

    public KeySystemConfiguration getWidevine() {
        return widevine;
    }

    public static class Builder {
        private KeySystemConfiguration widevine;

        public static Builder widevineDrm(KeySystemConfiguration widevine) {
            Builder builder = new Builder();
            builder.widevine = widevine;
            return builder;
        }

        /**
         * A Builder made with new instead of widevineDrm builds a configuration whose widevine is
         * null.
         */
        public DRMConfiguration build() {
            return new DRMConfiguration(widevine);
        }
    }
}
