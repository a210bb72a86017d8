package com.valsafen.android.api.player;

/**
 * What the player loads before playback starts. {@link #getType()} is the name the core uses.
 */
public enum PreloadType {
    NONE("none"),
    METADATA("metadata"),
    AUTO("auto");

    private final String type;

    PreloadType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
