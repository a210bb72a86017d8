/*
 * Pairs the primary and optional secondary channel lookup results and offers null-tolerant
 * accessors for their channel info and source URL.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

public class ChannelInfoResult {

    public ChannelResult primary;
    public ChannelResult secondary;

    public ChannelInfoResult(ChannelResult primary, ChannelResult secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public ChannelInfo getPrimaryChannel() {
        // primary is dereferenced directly, so it has to be non-null here; the channel inside may
        // still be null and is returned as is.
        return primary.channel;
    }

    public String getPrimarySource() {
        return primary.channel != null ? primary.channel.hespSrc : null;
    }

    public ChannelInfo getSecondaryChannel() {
        return secondary != null && secondary.channel != null ? secondary.channel : null;
    }

    public String getSecondarySource() {
        return secondary != null && secondary.channel != null ? secondary.channel.hespSrc : null;
    }

}
