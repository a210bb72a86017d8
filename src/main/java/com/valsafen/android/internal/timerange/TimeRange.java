package com.valsafen.android.internal.timerange;

/**
 * One time range, from start to end in seconds.
 */
public class TimeRange {

    private final double start;
    private final double end;

    public TimeRange(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
