package com.valsafen.android.core.player.track;

/**
 * A quality of a video track of the player core.
 */
public interface VideoQualityBridge extends QualityBridge {

    int getWidth();

    int getHeight();

    double getFrameRate();
}
