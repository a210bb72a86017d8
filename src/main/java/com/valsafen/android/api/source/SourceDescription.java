/*
 * Holds what a player is to play: candidate sources in preference order, plus ads, poster,
 * metadata, time server, live offset, cross-origin and integration values. Every field is final
 * and is set by the protected constructor, the Builder or replaceSources.
 */
package com.valsafen.android.api.source;

import com.valsafen.android.api.source.addescription.AdDescription;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What a player is to play: its sources, in order of preference, and what goes with them.
 */
public class SourceDescription {

    private final List<TypedSource> sources;
    private final List<AdDescription> ads;
    private final String poster;
    private final Map<String, String> metadata;
    private final String timeServer;
    private final Double liveOffset;
    private final String crossOrigin;
    private final String integration;

    protected SourceDescription(List<TypedSource> sources, List<AdDescription> ads, String poster,
                                Map<String, String> metadata, String timeServer, Double liveOffset,
                                String crossOrigin, String integration) {
        this.sources = sources;
        this.ads = ads;
        this.poster = poster;
        this.metadata = metadata;
        this.timeServer = timeServer;
        this.liveOffset = liveOffset;
        this.crossOrigin = crossOrigin;
        this.integration = integration;
    }

    /**
     * @return a copy of the description with other sources.
     */
    protected static SourceDescription replaceSources(SourceDescription description, List<TypedSource> sources) {
        // The other seven fields are passed along unchanged, so the copy shares the original's ads
        // list and metadata map rather than holding its own.
        return new SourceDescription(sources, description.ads, description.poster, description.metadata,
                description.timeServer, description.liveOffset, description.crossOrigin, description.integration);
    }

    public List<TypedSource> getSources() {
        return sources;
    }

    public static class Builder {
        private final List<TypedSource> sources;

        private Builder(List<TypedSource> sources) {
            this.sources = sources;
        }

        public static Builder sourceDescription(TypedSource... sources) {
            // Arrays.asList wraps the varargs array as a fixed-size list, so adding or removing
            // sources on it throws; calling with no arguments gives an empty list.
            return new Builder(Arrays.asList(sources));
        }

        public SourceDescription build() {
            // Only sources is set; ads, poster, metadata and the other values are all null.
            return new SourceDescription(sources, null, null, null, null, null, null, null);
        }
    }
}
