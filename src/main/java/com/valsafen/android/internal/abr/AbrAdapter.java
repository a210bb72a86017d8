/*
 * Exposes the player's adaptive-bitrate settings through the public Abr interface by forwarding
 * every call to an AbrControllerBridge. Two private mapping methods translate strategy types
 * between the public enum and the bridge enum. The optional bitrate travels as AbrStrategyMetadata
 * on the public side and as a nullable value on the bridge side. The adapter keeps no state of its
 * own besides the bridge reference.
 */
package com.valsafen.android.internal.abr;

import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.abr.AbrStrategyConfiguration;
import com.valsafen.android.api.abr.AbrStrategyMetadata;
import com.valsafen.android.api.abr.AbrStrategyType;
import com.valsafen.android.core.player.abr.AbrControllerBridge;

public class AbrAdapter implements Abr {

    private final AbrControllerBridge abrController;

    public AbrAdapter(AbrControllerBridge abrController) {
        this.abrController = abrController;
    }

    @Override
    public AbrStrategyConfiguration getAbrStrategy() {
        // Rebuilds the configuration from the bridge's current values on every call. A null
        // initial bitrate yields null metadata; otherwise a bitrate such as 3000000 becomes
        // metadata with bitrate 3000000 through intValue.
        return new AbrStrategyConfiguration.Builder()
                .setType(mapStrategyTypeFrom(abrController.getStrategyType()))
                .setMetadata(abrController.getInitialBitrate() == null ? null :
                        new AbrStrategyMetadata.Builder()
                                .setBitrate(abrController.getInitialBitrate().intValue())
                                .build()
                )
                .build();
    }

    @Override
    public int getTargetBuffer() {
        return abrController.getTargetBuffer();
    }

    @Override
    public void setAbrStrategy(AbrStrategyConfiguration strategy) {
        // A configuration without metadata passes a null bitrate to the bridge, together with the
        // mapped type.
        abrController.setAbrStrategy(
                mapStrategyTypeTo(strategy.getType()),
                strategy.getMetadata() == null ? null : strategy.getMetadata().getBitrate()
        );
    }

    @Override
    public void setTargetBuffer(int seconds) {
        // The target buffer is in seconds on both sides, and the value is passed on unchanged.
        abrController.setTargetBuffer(seconds);
    }

    // Any type other than performance or quality maps to bandwidth.
    private static AbrControllerBridge.StrategyType mapStrategyTypeTo(AbrStrategyType type) {
        switch (type) {
            case PERFORMANCE:
                return AbrControllerBridge.StrategyType.PERFORMANCE;
            case QUALITY:
                return AbrControllerBridge.StrategyType.QUALITY;
            case BANDWIDTH:
            default:
                return AbrControllerBridge.StrategyType.BANDWIDTH;
        }
    }

    // Any type other than performance or quality maps to bandwidth.
    private static AbrStrategyType mapStrategyTypeFrom(AbrControllerBridge.StrategyType type) {
        switch (type) {
            case PERFORMANCE:
                return AbrStrategyType.PERFORMANCE;
            case QUALITY:
                return AbrStrategyType.QUALITY;
            case BANDWIDTH:
            default:
                return AbrStrategyType.BANDWIDTH;
        }
    }
}
