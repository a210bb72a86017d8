package com.valsafen.android.core.player.track;

/**
 * The view that the player core renders into.
 */
public interface MediaPlayerContainer {

    void clear();
}
