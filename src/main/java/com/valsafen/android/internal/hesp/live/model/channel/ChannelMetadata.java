/*
 * Channel metadata: a name and optional display customization.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

public class ChannelMetadata {

    public String name;
    public ChannelMetadataCustomization customization;

}
