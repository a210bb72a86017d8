package com.valsafen.android.api.timerange;

/**
 * An ordered list of time ranges, in seconds.
 */
public interface TimeRanges {

    int length();

    double getStart(int index);

    double getEnd(int index);
}
