/*
 * Collects extra ad data and passes the builder itself to GoogleImaLinearAd or
 * GoogleImaNonLinearAd, which wrap an existing linear or nonlinear ad. The data fields are
 * package-private and are not read through getters here.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.ads.UniversalAdId;

import java.util.List;

public class WrapperAdBuilder {
    private Ad wrappedAd;

    /**
     * These have no defaults: unset references stay null and the bitrate stays 0. AdParser sets
     * each one from the JSON before build.
     */
    String adSystem;
    String creativeId;
    List<String> wrapperAdIds;
    List<String> wrapperAdSystems;
    List<String> wrapperCreativeIds;
    int vastMediaBitrate;
    List<UniversalAdId> universalAdIds;
    String traffickingParameters;

    private WrapperAdBuilder(Ad wrappedAd) {
        this.wrappedAd = wrappedAd;
    }

    public static WrapperAdBuilder newAdBuilder(Ad wrappedAd) {
        return new WrapperAdBuilder(wrappedAd);
    }

    /**
     * Dispatches on the wrapped ad's type string and casts to match, so a "linear" type must come
     * with a LinearAd and a "nonlinear" type with a NonLinearAd. For example, a LinearAdBuilder
     * result becomes a GoogleImaLinearAd. Any other type returns null.
     */
    public GoogleImaAd build() {
        if ("linear".equals(wrappedAd.getType())) {
            return new GoogleImaLinearAd((LinearAd) wrappedAd, this);
        }
        if ("nonlinear".equals(wrappedAd.getType())) {
            return new GoogleImaNonLinearAd((NonLinearAd) wrappedAd, this);
        }
        return null;
    }

    public WrapperAdBuilder setAdSystem(String adSystem) {
        this.adSystem = adSystem;
        return this;
    }

    public WrapperAdBuilder setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    public WrapperAdBuilder setTraffickingParameters(String traffickingParameters) {
        this.traffickingParameters = traffickingParameters;
        return this;
    }

    public WrapperAdBuilder setUniversalAdIds(List<UniversalAdId> universalAdIds) {
        this.universalAdIds = universalAdIds;
        return this;
    }

    public WrapperAdBuilder setVastMediaBitrate(int bitrate) {
        this.vastMediaBitrate = bitrate;
        return this;
    }

    public WrapperAdBuilder setWrapperAdIds(List<String> ids) {
        this.wrapperAdIds = ids;
        return this;
    }

    public WrapperAdBuilder setWrapperAdSystems(List<String> systems) {
        this.wrapperAdSystems = systems;
        return this;
    }

    public WrapperAdBuilder setWrapperCreativeIds(List<String> ids) {
        this.wrapperCreativeIds = ids;
        return this;
    }
}
