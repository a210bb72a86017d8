/*
 * Video quality that keeps width, height and frame rate as final values next to the fields held by
 * AbstractQuality. It has no equals override, so instances compare by identity, not by uid.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * Simple video quality.
 */
public class BasicVideoQuality extends AbstractQuality implements VideoQuality {

  private final int width;
  private final int height;
  private final double frameRate;


  /**
   * Takes width before height, the reverse of the VideoQualityImpl constructor.
   */
  public BasicVideoQuality(String id, int uid, String name, long bandwidth, String codecs, int width, int height, double frameRate) {
    super(id, uid, name, bandwidth, codecs);
    this.width = width;
    this.height = height;
    this.frameRate = frameRate;
  }

  @Override
  public double getFrameRate() {
    return frameRate;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getWidth() {
    return width;
  }
}
