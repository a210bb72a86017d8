package com.valsafen.android.api.event.player;

/**
 * Dispatched when playback is asked to start.
 */
public interface PlayEvent extends PlayerEvent<PlayEvent> {

    double getCurrentTime();
}
