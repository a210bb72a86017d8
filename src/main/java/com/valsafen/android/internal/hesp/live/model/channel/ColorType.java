/*
 * Names of the three channel colours, mapped by Gson from lowercase names.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

import com.google.gson.annotations.SerializedName;

public enum ColorType {
    @SerializedName("primary") PRIMARY,
    @SerializedName("secondary") SECONDARY,
    @SerializedName("tertiary") TERTIARY
}
