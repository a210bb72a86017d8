package com.valsafen.android.api.player.track.texttrack;

/**
 * The kinds of text track that are shown as text.
 */
public enum TextTrackKind {
    SUBTITLES("subtitles"),
    CAPTIONS("captions");

    private final String type;

    TextTrackKind(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
