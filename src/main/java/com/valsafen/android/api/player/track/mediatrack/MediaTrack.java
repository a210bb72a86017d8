/*
 * Adds quality selection to a track: the qualities on offer, the target ones chosen, and the
 * active one in use.
 */
package com.valsafen.android.api.player.track.mediatrack;

import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;

/**
 * An audio or video track with its qualities.
 */
public interface MediaTrack<Q extends Quality> extends Track {

    Q getActiveQuality();

    QualityList<Q> getQualities();

    QualityList<Q> getTargetQualities();

    Q getTargetQuality();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     * IllegalArgumentException is unchecked, so declaring it forces callers to catch nothing.
     */
    void setTargetQualities(QualityList<Q> targetQualities) throws IllegalArgumentException;

    void setTargetQuality(Q targetQuality) throws IllegalArgumentException;
}
