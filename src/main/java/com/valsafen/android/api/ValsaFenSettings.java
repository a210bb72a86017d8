package com.valsafen.android.api;

/**
 * Settings of a {@link ValsaFenView}.
 */
public interface ValsaFenSettings {

    /**
     * @return whether turning the device to landscape enters full screen, and back to portrait
     * leaves it.
     */
    boolean isFullScreenOrientationCoupled();

    void setFullScreenOrientationCoupled(boolean fullScreenOrientationCoupled);
}
