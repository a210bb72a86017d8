/*
 * Holds one companion ad's type, click-through URL, image URL and index in final fields set once
 * by the constructor, with no getters.
 */
package com.valsafen.android.internal.ads.yospace;

import com.google.gson.annotations.SerializedName;

public class CompanionAdInfo {
    final private String type;

    /**
     * Gson uses the name "clickThrough" for this field instead of the field's own name.
     */
    @SerializedName("clickThrough")
    final private String clickThroughUrl;

    final private String imageUrl;

    final private String index;

    public CompanionAdInfo(String type, String clickThroughUrl, String imageUrl, String index) {
        this.type = type;
        this.clickThroughUrl = clickThroughUrl;
        this.imageUrl = imageUrl;
        this.index = index;
    }
}
