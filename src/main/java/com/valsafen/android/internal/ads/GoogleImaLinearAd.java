package com.valsafen.android.internal.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.UniversalAdId;

import java.util.List;

/**
 * Wrapper around a LinearAd that provides the GoogleImaAd values set on its WrapperAdBuilder.
 */
class GoogleImaLinearAd extends LinearAdWrapper implements GoogleImaAd {
    private final WrapperAdBuilder values;

    /**
     * Construct a GoogleImaAd around an Ad.
     *
     * @param linearAd the ad to be wrapped
     * @param values   the builder that holds the GoogleImaAd values
     */
    GoogleImaLinearAd(LinearAd linearAd, WrapperAdBuilder values) {
        // The same ad is the delegate and the source of duration and media files. Those two are
        // read once here, so later changes on the wrapped ad do not show. linearAd must not be
        // null.
        super(linearAd, linearAd.getDuration(), linearAd.getMediaFiles());
        this.values = values;
    }

    /**
     * Gets the ad system of this ad.
     *
     * @return the value set on the builder.
     */
    @Override
    public String getAdSystem() {
        // The IMA-specific getters below return what the builder was given; values it was not
        // given stay null, or 0 for bitrate. Callers must handle null.
        return values.adSystem;
    }

    /**
     * Gets the creative ID of this ad.
     *
     * @return the value set on the builder.
     */
    @Override
    public String getCreativeId() {
        return values.creativeId;
    }

    /**
     * Gets the IMA ad.
     *
     * @return {@code null}, as there is no underlying IMA ad.
     */
    @Override
    public Ad getImaAd() {
        // Never returns an IMA ad, so code that needs the IMA object cannot get it from this
        // wrapper.
        return null;
    }

    /**
     * Gets the list of wrapper ad IDs.
     *
     * @return the value set on the builder.
     */
    @Override
    public List<String> getWrapperAdIds() {
        return values.wrapperAdIds;
    }

    /**
     * Gets the list of wrapper ad system names.
     *
     * @return the value set on the builder.
     */
    @Override
    public List<String> getWrapperAdSystems() {
        return values.wrapperAdSystems;
    }

    /**
     * Gets the list of wrapper creative IDs.
     *
     * @return the value set on the builder.
     */
    @Override
    public List<String> getWrapperCreativeIds() {
        return values.wrapperCreativeIds;
    }

    /**
     * Gets the bitrate information for this ad.
     *
     * @return the value set on the builder.
     */
    @Override
    public int getVastMediaBitrate() {
        return values.vastMediaBitrate;
    }

    /**
     * Gets the trafficking parameters.
     *
     * @return the value set on the builder.
     */
    @Override
    public String getTraffickingParameters() {
        return values.traffickingParameters;
    }

    /**
     * Gets the list of UniversalAdIds.
     *
     * @return the value set on the builder.
     */
    @Override
    public List<UniversalAdId> getUniversalAdIds() {
        return values.universalAdIds;
    }
}
