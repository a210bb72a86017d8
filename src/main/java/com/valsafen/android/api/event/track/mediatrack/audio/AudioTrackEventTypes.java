/*
 * Event types that an audio track's listeners register with: the active one carries a single
 * AudioQuality, the target one a QualityList.
 */
package com.valsafen.android.api.event.track.mediatrack.audio;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;

/**
 * The event types that an audio track dispatches.
 */
public class AudioTrackEventTypes {

    public static final EventType<ActiveQualityChangedEvent> ACTIVEQUALITYCHANGEDEVENT = () -> "activequalitychanged";

    /**
     * Uses the shared generic target event directly, bound to AudioQuality.
     */
    public static final EventType<AbstractTargetQualityChangedEvent<AudioQuality>> TARGETQUALITYCHANGEDEVENT = () -> "targetqualitychanged";
}
