package com.valsafen.android.internal.hesp.live.model.channel;

/**
 * status says whether channel is present. channel may be null.
 */
public class ChannelResult {

    /**
     * The channel ID.
     */
    public String channelId;

    /**
     * Status of the request.
     */
    public ChannelResultType status;

    /**
     * The channel information.
     */
    public ChannelInfo channel; // optional

    public ChannelResult(ChannelResultType status, String channelId, ChannelInfo channel) {
        this.status = status;
        this.channelId = channelId;
        this.channel = channel;
    }

}
