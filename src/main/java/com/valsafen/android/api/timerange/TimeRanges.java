package com.valsafen.android.api.timerange;

/**
 * An ordered list of time ranges, in seconds.
 */
public interface TimeRanges {

    int length();

    double start(int index);

    double end(int index);
}
