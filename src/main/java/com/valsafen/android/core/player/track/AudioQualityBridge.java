package com.valsafen.android.core.player.track;

/**
 * A quality of an audio track of the player core.
 */
public interface AudioQualityBridge extends QualityBridge {

    Long getMinAudioSamplingRate();

    Long getMaxAudioSamplingRate();
}
