package com.valsafen.android.api.player.track.texttrack;

/**
 * The mode of a text track.
 */
public enum TextTrackMode {
    DISABLED("disabled"),
    HIDDEN("hidden"),
    SHOWING("showing");

    private final String mode;

    TextTrackMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Takes the mode as the script names it ("showing") or as the constant's name ("SHOWING").
     * Anything else, null included, is DISABLED.
     */
    public static TextTrackMode from(String mode) {
        for (TextTrackMode value : values()) {
            if (value.mode.equalsIgnoreCase(mode)) {
                return value;
            }
        }
        return DISABLED;
    }
}
