package com.valsafen.android.core.player;

/**
 * Time ranges as the core reports them, in seconds.
 */
public interface TimeRanges {

    int length();

    double start(int index);

    double end(int index);
}
