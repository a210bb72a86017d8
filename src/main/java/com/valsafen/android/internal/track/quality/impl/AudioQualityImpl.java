/*
 * Audio quality that AudioQualityFactory builds from JSON. QualityImpl keeps the shared fields and
 * the uid-only equality, and this class adds the sampling rate. Because equals compares exact
 * classes, this never equals a video quality that has the same uid.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * Simple audio quality.
 */
public class AudioQualityImpl extends QualityImpl implements AudioQuality {

  private long audioSamplingRate;

  /**
   * Package-private, so instances come from the factory in this package, which reads the rate with
   * optLong; a missing value arrives as 0.
   */
  AudioQualityImpl(long bandwidth, String codecs, String id, int uid, String name,
      long audioSamplingRate) {
    super(bandwidth, codecs, id, uid, name);
    this.audioSamplingRate = audioSamplingRate;
  }

  @Override
  public long getAudioSamplingRate() {
    return audioSamplingRate;
  }

  @Override
  public String toString() {
    return "AudioQualityImpl" + "{" +
        "audioSamplingRate=" + audioSamplingRate +
        ", bandwidth=" + getBandwidth() +
        ", codecs='" + getCodecs() +
        ", id=" + getId() +
        ", uid=" + getUid() +
        ", name='" + getName() +
        "}";
  }

}
