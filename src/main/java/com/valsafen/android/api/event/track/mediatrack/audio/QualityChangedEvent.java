package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;

/**
 * A quality of a media track changed; audio and video active-quality events share it.
 */
public interface QualityChangedEvent<Q extends Quality, E extends QualityChangedEvent<Q, E>> extends TrackEvent<E> {

    Q getQuality();
}
