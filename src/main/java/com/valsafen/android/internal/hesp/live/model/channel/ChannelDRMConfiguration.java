/*
 * DRM settings of a channel: an integration name plus a Widevine entry holding a licence URL.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

public class ChannelDRMConfiguration {

    public String integration;
    public KeySystemConfiguration widevine;

    public static class KeySystemConfiguration {
        public String licenseUrl;
    }

}
