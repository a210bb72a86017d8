package com.valsafen.mediacodec.playerext;

/**
 * Shared by the player threads; the message codes they use are written in place.
 */
public interface PlayerConstants {
}
