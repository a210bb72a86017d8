package com.valsafen.android.api.source;

/**
 * The format of a source. The player plays the progressive formats (MP4, MP3, M4A, WEBM and OGG)
 * with the platform's media player.
 */
public enum SourceType {
    HESP("application/vnd.hesp+json"),
    DASH("application/dash+xml"),
    HLS("application/x-mpegurl"),
    MP4("video/mp4"),
    MP3("audio/mpeg"),
    M4A("audio/mp4"),
    WEBM("video/webm"),
    OGG("video/ogg");

    private final String mimeType;

    SourceType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
