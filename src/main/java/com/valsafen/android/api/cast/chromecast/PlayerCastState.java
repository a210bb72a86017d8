package com.valsafen.android.api.cast.chromecast;

/**
 * The cast state of a player.
 */
public enum PlayerCastState {
    UNAVAILABLE,
    AVAILABLE,
    CONNECTING,
    CONNECTED
}
