package com.valsafen.android.api.event.player;

/**
 * Dispatched when playback runs.
 */
public interface PlayingEvent extends PlayerEvent<PlayingEvent> {

    double getCurrentTime();
}
