/*
 * Abr that accepts and ignores every setting, and always reports a target buffer of 0 and the
 * default strategy configuration.
 */
package com.valsafen.android.internal.abr2;

import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.abr.AbrStrategyConfiguration;

public class NoOpAbr implements Abr {

    /**
     * Built once from a default builder and shared by all instances.
     */
    private final static AbrStrategyConfiguration DUMMY_STRATEGY_CONFIGURATION = new AbrStrategyConfiguration.Builder().build();

    @Override
    public AbrStrategyConfiguration getAbrStrategy() {
        return DUMMY_STRATEGY_CONFIGURATION;
    }

    @Override
    public int getTargetBuffer() {
        return 0;
    }

    @Override
    public void setAbrStrategy(AbrStrategyConfiguration configuration) {}

    @Override
    public void setTargetBuffer(int targetBuffer) {}

}
