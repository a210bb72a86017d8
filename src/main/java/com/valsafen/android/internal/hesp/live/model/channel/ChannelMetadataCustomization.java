package com.valsafen.android.internal.hesp.live.model.channel;

/**
 * Every field is optional. Absent ones stay null, except autoplay, which stays false.
 */
public class ChannelMetadataCustomization {

    /**
     * A message that may be displayed as an announcement.
     */
    public String announcement;

    /**
     * Whether or not the channel should automatically play upon load.
     */
    public boolean autoplay;

    /**
     * Primary, secondary and tertiary colors
     */
    public Colors colors;

    /**
     * The URL of the channel logo.
     */
    public String logo;

    /**
     * The channel name.
     */
    public String name;

    /**
     * The URL of the poster image for the stream.
     */
    public String posterImg;

    /**
     * The desired latency.
     */
    public Double targetLatency;

    public static class Colors {
        public String primary;
        public String secondary;
        public String tertiary;
    }
}
