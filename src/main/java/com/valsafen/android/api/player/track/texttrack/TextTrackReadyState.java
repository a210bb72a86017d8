package com.valsafen.android.api.player.track.texttrack;

/**
 * The ready state of a text track, numbered as the script numbers it.
 */
public enum TextTrackReadyState {
    NONE,
    LOADING,
    LOADED,
    ERROR;

    /**
     * An unknown number is NONE.
     */
    public static TextTrackReadyState from(int readyState) {
        if (readyState < 0 || readyState >= values().length) {
            return NONE;
        }
        return values()[readyState];
    }
}
