/*
 * Event types that a video track's listeners register with: the active one carries a single
 * VideoQuality, the target one a QualityList.
 */
package com.valsafen.android.api.event.track.mediatrack.video;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;

/**
 * The event types that a video track dispatches.
 */
public class VideoTrackEventTypes {

    public static final EventType<ActiveQualityChangedEvent> ACTIVEQUALITYCHANGEDEVENT = () -> "activequalitychanged";

    /**
     * Uses the shared generic target event directly, bound to VideoQuality.
     */
    public static final EventType<AbstractTargetQualityChangedEvent<VideoQuality>> TARGETQUALITYCHANGEDEVENT = () -> "targetqualitychanged";
}
