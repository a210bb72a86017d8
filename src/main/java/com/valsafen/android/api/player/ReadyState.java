package com.valsafen.android.api.player;

/**
 * How much media the player has, in increasing order; the ordinal is the numeric ready state.
 */
public enum ReadyState {
    HAVE_NOTHING,
    HAVE_METADATA,
    HAVE_CURRENT_DATA,
    HAVE_FUTURE_DATA,
    HAVE_ENOUGH_DATA;

    /**
     * @return the ready state with the given number (0 to 4).
     */
    public static ReadyState from(int readyState) {
        return values()[readyState];
    }
}
