/*
 * Builds one CompanionAdImpl per element of a companion JSON array, keeping array order.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.CompanionAd;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CompanionAdParser {
    public static List<CompanionAd> createCompanions(JsonArrayWrapper companionArray) {
        ArrayList<CompanionAd> companions = new ArrayList<>();
        for (int i = 0; i < companionArray.length(); i++) {
            JSONObject object = companionArray.getJSONObject(i);
            JsonObjectWrapper wrapper = new JsonObjectWrapper(object);
            // Missing string fields become empty strings and a missing height becomes 0, while
            // width is read through the wrapper's getInt. Arguments follow the constructor's
            // order, with width before type.
            companions.add(new CompanionAdImpl(
                    object.optString("adSlotId"),
                    object.optString("altText"),
                    object.optString("clickThrough"),
                    object.optInt("height"),
                    object.optString("resourceURI"),
                    wrapper.getInt("width"),
                    object.optString("type")));
        }
        return companions;
    }
}
