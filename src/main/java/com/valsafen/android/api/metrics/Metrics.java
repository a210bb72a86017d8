package com.valsafen.android.api.metrics;

/**
 * The playback metrics of a player.
 */
public interface Metrics {
}
