/*
 * Holds the fields of one companion ad, set once in the constructor and returned unchanged by the
 * CompanionAd getters.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.CompanionAd;

public class CompanionAdImpl implements CompanionAd {
    private final String adSlotId;
    private final String altText;
    private final String clickThrough;
    /**
     * CompanionAdParser stores 0 here for a missing height.
     */
    private final int height;
    private final String resourceURI;
    private final String type;
    private final int width;

    /**
     * The parameter order differs from the field order: width comes after resourceURI and type
     * comes last, so callers must pass arguments in exactly this order.
     */
    public CompanionAdImpl(String adSlotId, String altText, String clickThrough, int height, String resourceURI, int width, String type) {
        this.adSlotId = adSlotId;
        this.altText = altText;
        this.clickThrough = clickThrough;
        this.height = height;
        this.resourceURI = resourceURI;
        this.width = width;
        this.type = type;
    }

    @Override
    public String getAdSlotId() {
        return adSlotId;
    }

    @Override
    public String getAltText() {
        return altText;
    }

    @Override
    public String getClickThrough() {
        return clickThrough;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getResourceURI() {
        return resourceURI;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
