/*
 * Bitrate is held as a boxed Integer so null can mean "not set".
 */
package com.valsafen.android.api.abr;

/**
 * Extra settings of an ABR strategy: the initial bitrate, or null.
 */
public class AbrStrategyMetadata {

    private final Integer bitrate;

    private AbrStrategyMetadata(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public static class Builder {
        private Integer bitrate;

        /**
         * Takes a primitive int, so once set through the builder the bitrate cannot be set back to
         * null.
         */
        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public AbrStrategyMetadata build() {
            return new AbrStrategyMetadata(bitrate);
        }
    }
}
