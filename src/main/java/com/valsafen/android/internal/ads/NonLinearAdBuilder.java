/*
 * Builder that decorates an already built base ad with a click-through and a resource URI,
 * producing a NonLinearAdWrapper.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.NonLinearAd;

public class NonLinearAdBuilder {
    private Ad wrappedAd;

    /**
     * Both default to empty strings when their setters are not called.
     */
    private String clickThrough = "";
    private String resourceURI = "";

    private NonLinearAdBuilder(Ad wrappedAd) {
        this.wrappedAd = wrappedAd;
    }

    public static NonLinearAdBuilder newAdBuilder(Ad wrappedAd) {
        return new NonLinearAdBuilder(wrappedAd);
    }

    /**
     * Hands the wrapped base ad to NonLinearAdWrapper together with the two nonlinear fields.
     */
    public NonLinearAd build() {
        return new NonLinearAdWrapper(wrappedAd,
                clickThrough,
                resourceURI);
    }

    public NonLinearAdBuilder clickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public NonLinearAdBuilder resourceURI(String resourceURI) {
        this.resourceURI = resourceURI;
        return this;
    }
}
