package com.valsafen.mediacodec.metrics;

/**
 * Process-wide collector of the media pipeline's metrics.
 */
public class HespMetricsCollector {
    private static final HespMetricsCollector collector = new HespMetricsCollector();

    /** Time between the last two reads of a streamed download, in milliseconds. */
    private volatile long readTimeMs;

    public static HespMetricsCollector getCollector() {
        return collector;
    }

    public void updateReadTimeMs(long readTimeMs) {
        this.readTimeMs = readTimeMs;
    }
}
