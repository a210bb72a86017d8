/*
 * Turns the JSON object of one ad break into an AdBreakImpl, handing its ads array to
 * AdParser.createAds.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.event.ads.AdIntegrationKind;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdBreakParser {
    public static AdBreak createAdBreak(JsonObjectWrapper wrapper) {
        final JSONArray adsArray = wrapper.getInternalJSONObject().optJSONArray("ads");
        // An absent ads array yields an empty list rather than null, and an absent
        // maxRemainingDuration falls back to -1.
        return new AdBreakImpl(
                adsArray != null ? AdParser.createAds(new JsonArrayWrapper(adsArray)) : new ArrayList<>(),
                wrapper.getInt("maxDuration"),
                wrapper.getInternalJSONObject().optInt("maxRemainingDuration", -1),
                wrapper.getInt("timeOffset"),
                AdIntegrationKind.from(wrapper.getString("integration")));
    }
}
