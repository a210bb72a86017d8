package com.valsafen.android.internal.hesp.live.model.channel;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

public class ChannelInfo {

    /**
     * Last status of the channel.
     */
    public ChannelStatus status;

    /**
     * Mode the channel was started in.
     */
    public ChannelMode mode;

    /**
     * The channel metadata.
     */
    public ChannelMetadata metadata;

    /**
     * The URL of the source to play.
     */
    public String hespSrc;
    /**
     * The failover source, if configured.
     */
    public String failoverId;

    public ChannelDRMConfiguration drmConfig;

    /**
     * Builds a new HESP source description on every call. hespSrc is passed through unchanged,
     * even when it is null.
     */
    public SourceDescription getSourceDescription(boolean disableAudio) {
        TypedSource.Builder source = new TypedSource.Builder().type(SourceType.HESP).disableAudio(disableAudio).src(hespSrc);
        // DRM is attached only when a configuration with a Widevine entry is present. Only the
        // Widevine licence URL is used from it, and integration is not read.
        if (drmConfig != null && drmConfig.widevine != null) {
            source.drm(DRMConfiguration.Builder.widevineDrm(new KeySystemConfiguration(drmConfig.widevine.licenseUrl)).build());
        }
        return SourceDescription.Builder.sourceDescription(source.build()).build();
    }

}
