package com.valsafen.hesp.android.devicemetrics;

/**
 * Battery level in percent and the battery current now and on average (-1 when unknown).
 */
public class BatteryMetrics {
    public final int level;
    public final int currentNow;
    public final int currentAverage;

    public BatteryMetrics(int level, int currentNow, int currentAverage) {
        this.level = level;
        this.currentNow = currentNow;
        this.currentAverage = currentAverage;
    }
}
