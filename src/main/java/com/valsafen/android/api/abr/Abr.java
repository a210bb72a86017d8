package com.valsafen.android.api.abr;

/**
 * Adaptive bitrate settings of the player.
 */
public interface Abr {

    AbrStrategyConfiguration getAbrStrategy();

    void setAbrStrategy(AbrStrategyConfiguration abrStrategy);

    int getTargetBuffer();

    void setTargetBuffer(int targetBuffer);
}
