/*
 * Common fields of every live analytics request, with the message kind fixed per subclass.
 */
package com.valsafen.android.internal.hesp.live.model.analytics;

public class HespLiveRequest {

    public String userAgent = System.getProperty("http.agent");
    public MessageType type;
    public String sessionId;
    public String channelId;

    public HespLiveRequest(MessageType type) {
        this.type = type;
    }
}
