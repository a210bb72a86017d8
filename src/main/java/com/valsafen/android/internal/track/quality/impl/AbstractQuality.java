/*
 * Stores the five fields shared by every quality as final values that the getters return
 * unchanged, and subclasses add the fields for their kind. It defines no equals or hashCode, so
 * its instances compare by identity.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

/**
 * Abstract implementation of quality.
 */
public abstract class AbstractQuality implements Quality {

  private final String id;
  private final int uid;
  private final String name;
  private final long bandwidth;
  private final String codecs;

  /**
   * The parameter order is id, uid, name, bandwidth, codecs, which is not the bandwidth-first
   * order of QualityImpl.
   */
  protected AbstractQuality(String id, int uid, String name, long bandwidth, String codecs) {
    this.id = id;
    this.uid = uid;
    this.name = name;
    this.bandwidth = bandwidth;
    this.codecs = codecs;
  }

  @Override
  public long getBandwidth() {
    return bandwidth;
  }

  @Override
  public String getCodecs() {
    return codecs;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getUid() {
    return uid;
  }

}
