package com.valsafen.android.api.player.track.mediatrack.quality;

/**
 * An ordered list of qualities.
 */
public interface QualityList<Q extends Quality> extends Iterable<Q> {

    Q getItem(int index);

    int length();
}
