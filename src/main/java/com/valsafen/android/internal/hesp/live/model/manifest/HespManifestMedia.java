/*
 * Data model for one media entry: a list of tracks, each with an untyped list of segments.
 */
package com.valsafen.android.internal.hesp.live.model.manifest;

import java.util.List;

public class HespManifestMedia {
    public List<Track> tracks;

    public static class Track {
        public List<Object> segments;
    }
}
