/*
 * Session request sent when a stream loads, tagged as MessageType.SESSION and assembled through
 * its Builder, which covers autoplay, backup, channel id, status and session id.
 */
package com.valsafen.android.internal.hesp.live.model.analytics;

import com.valsafen.android.internal.hesp.live.model.channel.ChannelStatus;

public class LoadRequest extends HespLiveRequest {

    /**
     * Specifies whether the stream should play automatically on start
     */
    public boolean autoplay;

    /**
     * Specifies a backup URL
     */
    public String backup;

    /**
     * Version of the client, default “”
     */
    public String clientVersion = "";

    /**
     * Channel status reported alongside the load; left null unless the builder sets it.
     */
    public ChannelStatus channelStatus;

    public LoadRequest() {
        super(MessageType.SESSION);
    }

    public static class Builder {

        public final LoadRequest request;

        public Builder() {
            request = new LoadRequest();
        }

        /**
         * Hands back the same object the setters fill, so the builder should not be reused after
         * build; further calls would alter an already returned request.
         */
        public LoadRequest build() {
            return request;
        }

        public Builder setAutoplay(boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        public Builder setBackup(String backup) {
            request.backup = backup;
            return this;
        }

        public Builder setChannelId(String channelId) {
            request.channelId = channelId;
            return this;
        }

        public Builder setChannelStatus(ChannelStatus channelStatus) {
            request.channelStatus = channelStatus;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            request.sessionId = sessionId;
            return this;
        }

    }

}
