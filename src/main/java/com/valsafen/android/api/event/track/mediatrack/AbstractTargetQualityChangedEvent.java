/*
 * Generic in the quality type, with itself as the event type, so audio and video use it directly
 * as AbstractTargetQualityChangedEvent<AudioQuality> or <VideoQuality>, with no subinterfaces.
 */
package com.valsafen.android.api.event.track.mediatrack;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;

/**
 * The target qualities of a media track changed.
 */
public interface AbstractTargetQualityChangedEvent<Q extends Quality> extends TrackEvent<AbstractTargetQualityChangedEvent<Q>> {

    QualityList<Q> getQualities();
}
