/*
 * Lists the kinds of live analytics events, each tied to a lowercase wire name.
 */
package com.valsafen.android.internal.hesp.live.model.analytics;

import com.google.gson.annotations.SerializedName;

public enum HespLiveEventType {
    /**
     * The SerializedName value and the type string are kept identical, so Gson output and getType
     * give the same text; change both together when adding or renaming a constant.
     */
    @SerializedName("error") ERROR("error"),
    @SerializedName("qualitychange") QUALITY_CHANGE("qualitychange"),
    @SerializedName("playbackratechange") PLAYBACKRATE_CHANGE("playbackratechange"),
    @SerializedName("exit") EXIT("exit"),
    @SerializedName("playing") PLAYING("playing"),
    @SerializedName("pause") PAUSE("pause"),
    @SerializedName("fallback") FALLBACK("fallback"),
    @SerializedName("stallstart") STALL_START("stallstart"),
    @SerializedName("stallend") STALL_END("stallend"),
    @SerializedName("networkerror") NETWORK_ERROR("networkerror"),
    @SerializedName("liveseek") LIVE_SEEK("liveseek"),
    @SerializedName("beacon") BEACON("beacon");

    public final String type;

    HespLiveEventType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
