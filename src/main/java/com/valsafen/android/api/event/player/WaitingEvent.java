package com.valsafen.android.api.event.player;

/**
 * Dispatched when playback stalls for want of data.
 */
public interface WaitingEvent extends PlayerEvent<WaitingEvent> {
}
