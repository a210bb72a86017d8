/*
 * Base quality that stores the shared fields and bases identity on uid alone. Both equals and
 * hashCode read only uid, so id, name, bandwidth and codecs never affect list lookups or hashing.
 */
package com.valsafen.android.internal.track.quality.impl;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

/**
 * Base implementation of quality; qualities are equal when their uid matches.
 */
public class QualityImpl implements Quality {

  private long bandwidth;
  private String codecs;
  private String id;
  private int uid;
  private String name;

  public QualityImpl(long bandwidth, String codecs, String id, int uid, String name) {
    this.bandwidth = bandwidth;
    this.codecs = codecs;
    this.id = id;
    this.uid = uid;
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparing exact classes keeps an audio and a video quality with the same uid unequal, and
    // keeps equals symmetric across subclasses.
    if (o == null || o.getClass() != this.getClass()) {
      return false;
    }
    QualityImpl quality = (QualityImpl) o;
    return quality.uid == this.uid;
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

  @Override
  public int hashCode() {
    // Returning uid keeps hashCode consistent with equals, because equal objects share a uid and
    // therefore a hash.
    return uid;
  }

}
