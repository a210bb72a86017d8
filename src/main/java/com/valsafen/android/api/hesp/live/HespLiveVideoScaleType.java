package com.valsafen.android.api.hesp.live;

/**
 * HESP live video scale type.
 */
public enum HespLiveVideoScaleType {

    /**
     * RESIZE_ASPECT is the default chosen by the shorter HespLiveConfig constructors.
     */
    RESIZE_ASPECT,

    RESIZE_ASPECT_FILL
}
