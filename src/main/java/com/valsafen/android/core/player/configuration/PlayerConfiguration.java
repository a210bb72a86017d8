package com.valsafen.android.core.player.configuration;

/**
 * The configuration the core player is set up with.
 */
public class PlayerConfiguration {

    private final Double liveOffset;

    public PlayerConfiguration(Double liveOffset) {
        this.liveOffset = liveOffset;
    }

    public Double getLiveOffset() {
        return liveOffset;
    }
}
