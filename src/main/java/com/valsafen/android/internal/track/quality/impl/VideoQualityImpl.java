/*
 * Video quality that VideoQualityFactory builds from JSON. It adds height, width and frame rate to
 * the shared fields and the uid-only equality of QualityImpl.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * Simple video quality.
 */
public class VideoQualityImpl extends QualityImpl implements VideoQuality {

  private int height;
  private int width;
  private double frameRate;

  /**
   * Package-private, and takes height before width. The factory passes the JSON height and then
   * the width in that order, so swapping these parameters would transpose the resolution.
   */
  VideoQualityImpl(long bandwidth, String codecs, String id, int uid, String name, int height,
      int width, double frameRate) {
    super(bandwidth, codecs, id, uid, name);
    this.height = height;
    this.width = width;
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

  /**
   * The factory reads the frame rate with optDouble, so a missing field prints here as NaN.
   */
  @Override
  public String toString() {
    return "VideoQualityImpl" + "{" +
        "height=" + height +
        ", width=" + width +
        ", frameRate=" + frameRate +
        ", bandwidth=" + getBandwidth() +
        ", codecs='" + getCodecs() +
        ", id=" + getId() +
        ", uid=" + getUid() +
        ", name='" + getName() +
        "}";
  }

}
