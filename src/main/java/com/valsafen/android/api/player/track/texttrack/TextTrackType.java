package com.valsafen.android.api.player.track.texttrack;

/**
 * The format of a text track's cues.
 */
public enum TextTrackType {
    NONE(""),
    SRT("srt"),
    WEBVTT("webvtt"),
    VTT("vtt"),
    TTML("ttml"),
    HTML("html"),
    CEA608("cea608");

    private final String type;

    TextTrackType(String type) {
        this.type = type;
    }

    /**
     * Any case is accepted; an unknown type, null included, is NONE.
     */
    public static TextTrackType from(String type) {
        for (TextTrackType value : values()) {
            if (value.type.equalsIgnoreCase(type)) {
                return value;
            }
        }
        return NONE;
    }
}
