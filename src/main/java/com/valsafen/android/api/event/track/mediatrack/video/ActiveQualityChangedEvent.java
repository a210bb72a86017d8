package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.track.mediatrack.audio.QualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * The active quality of a video track changed.
 */
public interface ActiveQualityChangedEvent extends QualityChangedEvent<VideoQuality, ActiveQualityChangedEvent> {
}
