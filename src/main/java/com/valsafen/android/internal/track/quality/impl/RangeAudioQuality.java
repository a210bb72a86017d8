/*
 * Audio quality that holds a minimum and a maximum sampling rate and reports their midpoint as its
 * one sampling rate. The shared fields are kept by AbstractQuality.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * Audio quality with a sampling rate range.
 */
public class RangeAudioQuality extends AbstractQuality implements AudioQuality {

  private final long minAudioSamplingRate;
  private final long maxAudioSamplingRate;

  public RangeAudioQuality(String id, int uid, String name, long bandwidth, String codecs, long minAudioSamplingRate, long maxAudioSamplingRate) {
    super(id, uid, name, bandwidth, codecs);
    this.minAudioSamplingRate = minAudioSamplingRate;
    this.maxAudioSamplingRate = maxAudioSamplingRate;
  }

  // midpoint of the sampling rate range
  @Override
  public long getAudioSamplingRate() {
    // Example: 44100 and 48000 sum to 92100, and halving gives 46050. For 44101 and 48000 the
    // result is 46050.5, and the cast truncates it to 46050.
    return (long) ((minAudioSamplingRate + maxAudioSamplingRate) * 0.5);
  }
}
