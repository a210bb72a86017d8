package com.valsafen.android.api.event.player;

/**
 * Dispatched when playback pauses.
 */
public interface PauseEvent extends PlayerEvent<PauseEvent> {

    double getCurrentTime();
}
