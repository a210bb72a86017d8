/*
 * Holds one ad break's ads, duration limits, time offset and integration kind, all set once in the
 * constructor and returned by the AdBreak getters.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.List;

class AdBreakImpl implements AdBreak {
    /**
     * Stored as passed; AdBreakParser passes an empty list when the JSON has no ads array.
     */
    private final List<Ad> ads;
    private final AdIntegrationKind integration;
    private final int maxDuration;
    /**
     * A double, unlike the other durations; AdBreakParser stores -1 here when the JSON has no
     * maxRemainingDuration.
     */
    private final double maxRemainingDuration;
    private final int timeOffset;

    public AdBreakImpl(List<Ad> ads,
                       int maxDuration,
                       double maxRemainingDuration,
                       int timeOffset,
                       AdIntegrationKind integration) {
        this.ads = ads;
        this.maxDuration = maxDuration;
        this.maxRemainingDuration = maxRemainingDuration;
        this.timeOffset = timeOffset;
        this.integration = integration;
    }

    @Override
    public List<Ad> getAds() {
        return ads;
    }

    @Override
    public AdIntegrationKind getIntegration() {
        return integration;
    }

    @Override
    public int getMaxDuration() {
        return maxDuration;
    }

    @Override
    public double getMaxRemainingDuration() {
        return maxRemainingDuration;
    }

    @Override
    public int getTimeOffset() {
        return timeOffset;
    }
}
