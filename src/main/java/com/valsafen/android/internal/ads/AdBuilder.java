/*
 * Fluent builder for the base AdImpl. newAdBuilder fixes the integration kind and type string,
 * chained calls set the remaining fields, and build passes them all to AdImpl.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.ads.CompanionAd;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.ArrayList;
import java.util.List;

public class AdBuilder {
    /**
     * If a setter is never called, build uses an empty id, a skip offset of 0, an empty companion
     * list and a null ad break.
     */
    private String id = "";
    private AdBreak adBreak;
    private AdIntegrationKind integration;
    private int skipOffset = 0;
    private String type;
    private List<CompanionAd> companionAds = new ArrayList<>();

    private AdBuilder(AdIntegrationKind integration, String type) {
        this.integration = integration;
        this.type = type;
    }

    public static AdBuilder newAdBuilder(AdIntegrationKind integration, String type) {
        return new AdBuilder(integration, type);
    }

    public AdBuilder adBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
        return this;
    }

    /**
     * Each call makes a new AdImpl from the fields as they stand at that moment.
     */
    public Ad build() {
        return new AdImpl(type, companionAds, adBreak, id, skipOffset, integration);
    }

    public AdBuilder companionAds(List<CompanionAd> companionAds) {
        this.companionAds = companionAds;
        return this;
    }

    public AdBuilder id(String id) {
        this.id = id;
        return this;
    }

    public AdBuilder skipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
        return this;
    }
}
