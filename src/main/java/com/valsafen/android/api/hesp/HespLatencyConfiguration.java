package com.valsafen.android.api.hesp;

/**
 * The latency that the player aims at, in seconds: the target, the window around it that counts as
 * on target, and the largest offset before it jumps.
 */
public interface HespLatencyConfiguration {

    double getTarget();

    double getWindowStart();

    double getWindowEnd();

    double getMaxOffset();
}
