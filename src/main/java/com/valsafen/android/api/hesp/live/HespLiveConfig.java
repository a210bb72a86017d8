package com.valsafen.android.api.hesp.live;

public class HespLiveConfig {

    /**
     * The HESP channel ID to play.
     */
    public String channelId;

    /**
     * Whether the player controls are visible, true by default.
     */
    public boolean controls;

    /**
     * Whether audio for this player instance is disabled, false by default.
     */
    public boolean disableAudio;

    /**
     * Video scale type (RESIZE_ASPECT by default) {@link HespLiveVideoScaleType}.
     */
    public HespLiveVideoScaleType videoScaleType;

    /**
     * Construct HespLiveConfig with only channel ID and controller enabled.
     *
     * @param channelId HESP channel ID.
     */
    public HespLiveConfig(String channelId) {
        // Defaults controls to true.
        this(channelId, true);
    }

    /**
     * Construct HespLiveConfig with channel ID and controller setting.
     *
     * @param channelId HESP channel ID.
     * @param controls Whether player controls are visible.
     */
    public HespLiveConfig(String channelId, boolean controls) {
        // Defaults to audio enabled and RESIZE_ASPECT scaling.
        this(channelId, controls, false, HespLiveVideoScaleType.RESIZE_ASPECT);
    }

    /**
     * Construct HespLiveConfig with all required parameters.
     *
     * @param channelId HESP channel ID.
     * @param controls Whether player controls are visible.
     * @param disableAudio Whether player audio is disabled.
     * @param videoScaleType Video scale type {@link HespLiveVideoScaleType}.
     */
    public HespLiveConfig(String channelId, boolean controls, boolean disableAudio, HespLiveVideoScaleType videoScaleType) {
        // No value is validated. channelId and videoScaleType may be null, and all fields stay
        // public and mutable after construction.
        this.channelId = channelId;
        this.controls = controls;
        this.disableAudio = disableAudio;
        this.videoScaleType = videoScaleType;
    }

}
