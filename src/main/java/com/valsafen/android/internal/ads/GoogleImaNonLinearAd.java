package com.valsafen.android.internal.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.ads.UniversalAdId;

import java.util.List;

/**
 * Wrapper around a NonLinearAd that provides placeholder based methods for a GoogleImaAd.
 */
class GoogleImaNonLinearAd extends NonLinearAdWrapper implements GoogleImaAd {
    /**
     * Construct a GoogleImaAd around a NonLinearAd.
     *
     * @param nonLinearAd the ad to be wrapped
     */
    GoogleImaNonLinearAd(NonLinearAd nonLinearAd) {
        // The same ad is the delegate and the source of click-through and resource URI. Those two
        // are read once here, so later changes on the wrapped ad do not show.
        super(nonLinearAd, nonLinearAd.getClickThrough(), nonLinearAd.getResourceURI());
    }
    /**
     * Gets the ad system of this ad.
     *
     * @return {@code null}, as no ad system is available.
     */
    @Override
    public String getAdSystem() {
        // The IMA-specific getters below return fixed placeholders: null for strings and lists, an
        // empty string for trafficking parameters and 0 for bitrate. Callers must handle null.
        return null;
    }
    /**
     * Gets the creative ID of this ad.
     *
     * @return {@code null}, as no creative ID is available.
     */
    @Override
    public String getCreativeId() {
        return null;
    }
    /**
     * Gets the IMA ad.
     *
     * @return {@code null}, as there is no underlying IMA ad.
     */
    @Override
    public Ad getImaAd() {
        // Never returns an IMA ad, so callers must not expect one from this wrapper.
        return null;
    }
    /**
     * Gets the list of wrapper ad IDs.
     *
     * @return {@code null}, as no wrapper ad IDs are available.
     */
    @Override
    public List<String> getWrapperAdIds() {
        return null;
    }
    /**
     * Gets the list of wrapper ad system names.
     *
     * @return {@code null}, as no wrapper ad systems are available.
     */
    @Override
    public List<String> getWrapperAdSystems() {
        return null;
    }
    /**
     * Gets the list of wrapper creative IDs.
     *
     * @return {@code null}, as no wrapper creative IDs are available.
     */
    @Override
    public List<String> getWrapperCreativeIds() {
        return null;
    }
    /**
     * Gets the bitrate information for this ad.
     *
     * @return 0, as no bitrate information is available.
     */
    @Override
    public int getVastMediaBitrate() {
        return 0;
    }
    /**
     * Gets the trafficking parameters.
     *
     * @return an empty string, as no trafficking parameters are available.
     */
    @Override
    public String getTraffickingParameters() {
        return "";
    }
    /**
     * Gets the list of UniversalAdIds.
     *
     * @return {@code null}, as no UniversalAdIds are available.
     */
    @Override
    public List<UniversalAdId> getUniversalAdIds() {
        return null;
    }
}
