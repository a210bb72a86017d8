package com.valsafen.android.api.event.player;

/**
 * Dispatched when loading of the source starts.
 */
public interface LoadStartEvent extends PlayerEvent<LoadStartEvent> {
}
