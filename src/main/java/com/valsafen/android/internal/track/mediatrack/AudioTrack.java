/*
 * Mirrors one audio track of the WebView player on the Java side, with AudioQuality as the quality
 * type. BaseQualityTrack keeps all the state and does the work. This class only supplies the two
 * audio event types that the base initialize() registers its processors under. It also names
 * itself as the event target, so toString prints "AudioTrack".
 */
package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackImpl;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;

public class AudioTrack extends BaseQualityTrack<AudioQuality> {

    /**
     * Package-private, so instances come from AudioTrackFactory in this package; every argument
     * goes to the base constructor unchanged.
     */
    AudioTrack(JavaScriptBridge javaScriptBridge,
               final String jsTrackRef,
               PlayerEventDispatcher eventDispatcher,
               boolean enabled,
               String kind,
               String id,
               int uid,
               String label,
               String language,
               AudioQuality activeQuality,
               QualityListImpl<AudioQuality> qualities,
               QualityListImpl<AudioQuality> targetQuality) {
        super(javaScriptBridge, jsTrackRef, eventDispatcher, enabled, kind, id, uid, label, language, activeQuality, qualities, targetQuality);
    }

    /**
     * Events of this type reach processActiveQualityChange, which replaces the mirrored active
     * quality.
     */
    @Override
    protected EventType<ActiveQualityChangedEvent> getActiveQualityEventType() {
        return AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT;
    }

    /**
     * Events of this type replace the whole mirrored target list through assignTargetQualities.
     */
    @Override
    protected EventType<AbstractTargetQualityChangedEvent<AudioQuality>> getTargetQualityEventType() {
        return AudioTrackEventTypes.TARGETQUALITYCHANGEDEVENT;
    }

    @Override
    protected TrackImpl getEventTarget() {
        return this;
    }
}
