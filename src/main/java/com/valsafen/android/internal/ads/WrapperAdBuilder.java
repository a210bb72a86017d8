package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.GoogleImaAd;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.NonLinearAd;
import com.valsafen.android.api.ads.UniversalAdId;

import java.util.List;

/**
 * Wraps an already typed linear or nonlinear ad as a GoogleImaAd that carries the values set on
 * this builder.
 */
public class WrapperAdBuilder {
    private Ad wrappedAd;

    private String adSystem;
    private String creativeId;
    private List<String> wrapperAdIds;
    private List<String> wrapperAdSystems;
    private List<String> wrapperCreativeIds;
    private int vastMediaBitrate;
    private List<UniversalAdId> universalAdIds;
    private String traffickingParameters;

    private WrapperAdBuilder(Ad wrappedAd) {
        this.wrappedAd = wrappedAd;
    }

    public static WrapperAdBuilder newAdBuilder(Ad wrappedAd) {
        return new WrapperAdBuilder(wrappedAd);
    }

    /**
     * Chooses the wrapper by the ad's type string. A "linear" ad must implement LinearAd and a
     * "nonlinear" ad must implement NonLinearAd, or the cast throws ClassCastException. Any other
     * type returns null.
     */
    public GoogleImaAd build() {
        if ("linear".equals(wrappedAd.getType())) {
            return new GoogleImaLinearAd((LinearAd) wrappedAd) {
                @Override
                public String getAdSystem() {
                    return adSystem;
                }

                @Override
                public String getCreativeId() {
                    return creativeId;
                }

                @Override
                public List<String> getWrapperAdIds() {
                    return wrapperAdIds;
                }

                @Override
                public List<String> getWrapperAdSystems() {
                    return wrapperAdSystems;
                }

                @Override
                public List<String> getWrapperCreativeIds() {
                    return wrapperCreativeIds;
                }

                @Override
                public int getVastMediaBitrate() {
                    return vastMediaBitrate;
                }

                @Override
                public List<UniversalAdId> getUniversalAdIds() {
                    return universalAdIds;
                }

                @Override
                public String getTraffickingParameters() {
                    return traffickingParameters;
                }
            };
        }
        if ("nonlinear".equals(wrappedAd.getType())) {
            return new GoogleImaNonLinearAd((NonLinearAd) wrappedAd) {
                @Override
                public String getAdSystem() {
                    return adSystem;
                }

                @Override
                public String getCreativeId() {
                    return creativeId;
                }

                @Override
                public List<String> getWrapperAdIds() {
                    return wrapperAdIds;
                }

                @Override
                public List<String> getWrapperAdSystems() {
                    return wrapperAdSystems;
                }

                @Override
                public List<String> getWrapperCreativeIds() {
                    return wrapperCreativeIds;
                }

                @Override
                public int getVastMediaBitrate() {
                    return vastMediaBitrate;
                }

                @Override
                public List<UniversalAdId> getUniversalAdIds() {
                    return universalAdIds;
                }

                @Override
                public String getTraffickingParameters() {
                    return traffickingParameters;
                }
            };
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
