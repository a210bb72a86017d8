/*
 * Ordered QualityList that wraps the list it is given without copying it. It adds add and remove,
 * and its iterators run over a snapshot. Lookups by quality use the elements' equals, which for
 * QualityImpl means a matching uid.
 */
package com.valsafen.android.internal.track.quality.impl.list;

import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.track.quality.impl.QualityImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link QualityList} implementation for {@link Quality}-based objects.
 *
 * @param <Q> type of quality
 */
public class QualityListImpl<Q extends Quality> implements QualityList<Q> {

  private final List<Q> qualityList;

  public QualityListImpl() {
    this(new ArrayList<>());
  }

  public QualityListImpl(List<Q> qualityList) {
    // The list is kept as passed, so add and remove need a mutable list. A list from
    // Collections.singletonList throws UnsupportedOperationException on either call.
    this.qualityList = qualityList;
  }

  public QualityImpl getMatchingQualityImpl(Q quality) {
    // When no element is equal, indexOf returns -1 and get(-1) throws, and that exception becomes
    // null. A match that is not a QualityImpl throws ClassCastException instead.
    int i = qualityList.indexOf(quality);
    try {
      return (QualityImpl) qualityList.get(i);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public void add(Q quality) {
    qualityList.add(quality);
  }

  public void remove(Q quality) {
    qualityList.remove(quality);
  }

  @Override
  public Q getItem(int index) {
    return qualityList.get(index);
  }

  @Override
  public Iterator<Q> iterator() {
    // Copying first lets callers iterate while add or remove change the list, without a
    // ConcurrentModificationException.
    return new ArrayList<>(this.qualityList).iterator();
  }

  @Override
  public int length() {
    return qualityList.size();
  }

  @Override
  public String toString() {
    return "QualityListImpl" + "{" +
        "qualityList=" + qualityList +
        "}";
  }

}
