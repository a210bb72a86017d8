/*
 * Holds one playable source: its URL, SourceType, DRM configuration and per-source settings such
 * as label, disabling of audio or video, live offset and integration. All fields are final and
 * come from the protected constructor, the Builder, or replaceSource, which keeps everything but
 * the URL.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * One source of a {@link SourceDescription}: its URL, type and the way it is to be played.
 */
public class TypedSource {

    private final String src;
    private final SourceType type;
    private final DRMConfiguration drm;
    private final String label;
    private final boolean disableAudio;
    private final boolean disableVideo;
    private final Double liveOffset;
    private final String timeServer;
    private final String crossOrigin;
    private final String integration;
    private final String contentProtection;

    protected TypedSource(String src, SourceType type, DRMConfiguration drm, String label,
                          boolean disableAudio, boolean disableVideo, Double liveOffset,
                          String timeServer, String crossOrigin, String integration,
                          String contentProtection) {
        this.src = src;
        this.type = type;
        this.drm = drm;
        this.label = label;
        this.disableAudio = disableAudio;
        this.disableVideo = disableVideo;
        this.liveOffset = liveOffset;
        this.timeServer = timeServer;
        this.crossOrigin = crossOrigin;
        this.integration = integration;
        this.contentProtection = contentProtection;
    }

    /**
     * @return a copy of the source with another URL.
     */
    protected static TypedSource replaceSource(TypedSource source, String src) {
        // Every other field is passed through as it is, so the copy refers to the same
        // DRMConfiguration object as the original.
        return new TypedSource(src, source.type, source.drm, source.label, source.disableAudio,
                source.disableVideo, source.liveOffset, source.timeServer, source.crossOrigin,
                source.integration, source.contentProtection);
    }

    public String getSrc() {
        return src;
    }

    public SourceType getType() {
        return type;
    }

    public static class Builder {
        private String src;
        private SourceType type;
        private DRMConfiguration drm;
        private boolean disableAudio;

        /**
         * Each setter returns this so that calls chain; calling one twice keeps the last value.
         */
        public Builder src(String src) {
            this.src = src;
            return this;
        }

        public Builder type(SourceType type) {
            this.type = type;
            return this;
        }

        public Builder drm(DRMConfiguration drm) {
            this.drm = drm;
            return this;
        }

        public Builder disableAudio(boolean disableAudio) {
            this.disableAudio = disableAudio;
            return this;
        }

        public TypedSource build() {
            // Only src, type, drm and disableAudio come from the builder; label, liveOffset,
            // timeServer, crossOrigin, integration and contentProtection are null, and
            // disableVideo is false. For example, setting only src and type HLS gives drm null and
            // disableAudio false.
            return new TypedSource(src, type, drm, null, disableAudio, false, null, null, null, null, null);
        }
    }
}
