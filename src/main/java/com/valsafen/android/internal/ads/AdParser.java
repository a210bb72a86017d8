/*
 * Converts ad JSON into Ad objects in layers. AdBuilder makes a base ad, the type field selects a
 * linear or nonlinear wrapper, and for one integration kind a further wrapper adds VAST wrapper
 * and trafficking data. createAds runs createAd over a whole array.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.UniversalAdId;
import com.valsafen.android.api.event.ads.AdIntegrationKind;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdParser {
    /**
     * Returns null for a null object and for any type other than linear or nonlinear, so lists
     * from createAds can hold nulls.
     */
    public static Ad createAd(JSONObject adObject) {
        if (adObject == null) {
            return null;
        }
        final JsonObjectWrapper wrapper = new JsonObjectWrapper(adObject);
        String realType = adObject.optString("type");
        if (realType == null) {
            return null;
        }
        AdIntegrationKind integration = AdIntegrationKind.from(wrapper.getString("integration"));
        final JSONObject adBreakObject = adObject.optJSONObject("adBreak");
        // The nested adBreak is parsed only when present; otherwise the ad gets a null break. The
        // id defaults to an empty string and skipOffset to 0.
        Ad ad = AdBuilder.newAdBuilder(integration, realType)
                .adBreak(adBreakObject != null ? AdBreakParser.createAdBreak(new JsonObjectWrapper(adBreakObject)) : null)
                .companionAds(CompanionAdParser.createCompanions(new JsonArrayWrapper(wrapper.getJSONArray("companions"))))
                .id(adObject.optString("id"))
                .skipOffset(adObject.optInt("skipOffset"))
                .build();
        // Only linear and nonlinear ads are returned, other types yield null
        Ad typedAd = null;
        // Both branches wrap the same base ad. For example, type "linear" with duration 15 gives a
        // LinearAdWrapper around it with duration 15 and the parsed media files.
        if ("linear".equals(realType)) {
            typedAd = LinearAdBuilder.newAdBuilder(ad)
                    .duration(adObject.optInt("duration"))
                    .mediaFiles(MediaFileFactory.createMediaFiles(new JsonArrayWrapper(wrapper.getJSONArray("mediaFiles"))))
                    .build();
        }
        if ("nonlinear".equals(realType)) {
            typedAd = NonLinearAdBuilder.newAdBuilder(ad)
                    .clickThrough(adObject.optString("clickThrough"))
                    .resourceURI(adObject.optString("resourceURI"))
                    .build();
        }
        // Initialize platform-specific wrapped objects (e.g. Google IMA)
        if (typedAd != null && integration.ordinal() == 2) {
            // Runs only when the integration's ordinal is 2. A missing adSystem or creativeId
            // stays null, bitrate defaults to 0 and trafficking parameters to an empty string, and
            // an absent string array becomes a null list.
            typedAd = WrapperAdBuilder.newAdBuilder(typedAd)
                    .setAdSystem(adObject.optString("adSystem", null))
                    .setCreativeId(adObject.optString("creativeId", null))
                    .setWrapperAdIds(parseStringList(adObject.optJSONArray("wrapperAdIds")))
                    .setWrapperAdSystems(parseStringList(adObject.optJSONArray("wrapperAdSystems")))
                    .setWrapperCreativeIds(parseStringList(adObject.optJSONArray("wrapperCreativeIds")))
                    .setVastMediaBitrate(adObject.optInt("bitrate", 0))
                    .setUniversalAdIds(createUniversalAdIds(new JsonArrayWrapper(adObject.optJSONArray("universalAdIds"))))
                    .setTraffickingParameters(adObject.optString("traffickingParametersString", ""))
                    .build();
        }
        return typedAd;
    }

    /**
     * Keeps array order with one slot per element, including null results.
     */
    public static List<Ad> createAds(JsonArrayWrapper adArray) {
        ArrayList<Ad> ads = new ArrayList<>();
        for (int i = 0; i < adArray.length(); i++) {
            ads.add(createAd(adArray.getJSONObject(i)));
        }
        return ads;
    }

    /**
     * Each element becomes one UniversalAdIdImpl; a missing registry or value becomes an empty
     * string.
     */
    public static List<UniversalAdId> createUniversalAdIds(JsonArrayWrapper universalAdIdArray) {
        ArrayList<UniversalAdId> universalAdIds = new ArrayList<>();
        for (int i = 0; i < universalAdIdArray.length(); i++) {
            JSONObject object = universalAdIdArray.getJSONObject(i);
            universalAdIds.add(new UniversalAdIdImpl(object.optString("adIdRegistry"), object.optString("adIdValue")));
        }
        return universalAdIds;
    }

    /**
     * Reads each element with optString; a null array returns null rather than an empty list.
     */
    private static ArrayList<String> parseStringList(JSONArray array) {
        if (array != null) {
            final int len = array.length();
            ArrayList<String> list = new ArrayList<>(len);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } else {
            return null;
        }
    }
}
