package com.valsafen.android.api.event.player;

/**
 * Dispatched while media data loads.
 */
public interface ProgressEvent extends PlayerEvent<ProgressEvent> {

    double getCurrentTime();
}
