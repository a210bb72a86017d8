/*
 * Channel states as named in JSON; also sent back in LoadRequest.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

import com.google.gson.annotations.SerializedName;

public enum ChannelStatus {
    @SerializedName("playing") PLAYING,
    @SerializedName("stopped") STOPPED,
    @SerializedName("deleted") DELETED
}
