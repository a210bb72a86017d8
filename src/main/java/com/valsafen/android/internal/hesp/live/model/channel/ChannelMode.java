/*
 * Modes a channel can run in, mapped by Gson from lowercase names.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

import com.google.gson.annotations.SerializedName;

public enum ChannelMode {
    @SerializedName("demo") DEMO,
    @SerializedName("locked") LOCKED,
    @SerializedName("production") PRODUCTION;
}
