package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.ads.CompanionAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.List;

/**
 * A base class of non-linear ads that wraps around an {@link Ad} and provides overridable methods.
 */
class NonLinearAdWrapper implements NonLinearAd {

    /**
     * ID, ad break, companions, integration and skip offset are passed to this ad on every call.
     */
    private final Ad ad;
    private final String clickThrough;
    private final String resourceURI;

    /**
     * Parameters come as clickThrough then resourceURI. Both are fixed here and returned
     * unchanged.
     */
    public NonLinearAdWrapper(Ad ad, String clickThrough, String resourceURI) {
        this.ad = ad;
        this.resourceURI = resourceURI;
        this.clickThrough = clickThrough;
    }
    /**
     * @return the AdBreak of the wrapped ad
     */
    @Override
    public AdBreak getAdBreak() {
        return ad.getAdBreak();
    }
    /**
     * Gets the clickThrough for this {@link NonLinearAd}
     *
     * @return The clickThrough given when this wrapper was created.
     */
    @Override
    public String getClickThrough() {
        return clickThrough;
    }
    /**
     * Gets companions for this ad.
     *
     * @return The {@link List} of companions.
     */
    @Override
    public List<CompanionAd> getCompanions() {
        return ad.getCompanions();
    }

    /**
     * Gets the ID of this ad.
     *
     * @return The ID of the wrapped ad.
     */
    @Override
    public String getId() {
        return ad.getId();
    }

    /**
     * The {@link AdIntegrationKind} that will be used for the given ad.
     *
     * @return The {@link AdIntegrationKind} for the given ad.
     */
    @Override
    public AdIntegrationKind getIntegration() {
        return ad.getIntegration();
    }



    /**
     * Gets the type of the current ad.
     *
     * @return "nonlinear".
     */
    @Override
    public String getType() {
        // Always "nonlinear", the same string YoSpaceUiBridge compares against when it routes
        // clicks.
        return "nonlinear";
    }

    /**
     * The URI of the given {@link NonLinearAd}
     *
     * @return The URI of the given {@link NonLinearAd}
     */
    @Override
    public String getResourceURI() {
        return resourceURI;
    }
    /**
     * The skip offset of the wrapped ad.
     *
     * @return The skip offset.
     */
    @Override
    public int getSkipOffset() {
        return ad.getSkipOffset();
    }
}
