package com.valsafen.android.core.player.abr;

/**
 * The core's adaptive bitrate controller.
 */
public interface AbrControllerBridge {

    enum StrategyType {
        BANDWIDTH,
        PERFORMANCE,
        QUALITY
    }

    StrategyType getStrategyType();

    /**
     * @return the bitrate playback starts at, or null when the core picks it.
     */
    Integer getInitialBitrate();

    void setAbrStrategy(StrategyType strategyType, Integer initialBitrate);

    int getTargetBuffer();

    void setTargetBuffer(int targetBuffer);
}
