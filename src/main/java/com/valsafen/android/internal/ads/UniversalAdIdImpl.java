/*
 * Immutable pair of a universal ad ID registry and its value, both set once in the constructor and
 * returned unchanged by the two getters.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.UniversalAdId;

public class UniversalAdIdImpl implements UniversalAdId {

    private final String adIdRegistry;
    private final String adIdValue;

    public UniversalAdIdImpl(String adIdRegistry, String adIdValue) {
        this.adIdRegistry = adIdRegistry;
        this.adIdValue = adIdValue;
    }

    @Override
    public String getUniversalAdIdRegistry() {
        return adIdRegistry;
    }

    @Override
    public String getUniversalAdIdValue() {
        return adIdValue;
    }

}
