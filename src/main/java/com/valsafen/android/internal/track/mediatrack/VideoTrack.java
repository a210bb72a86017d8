/*
 * Mirrors one video track of the WebView player on the Java side, with VideoQuality as the quality
 * type. BaseQualityTrack keeps all the state and does the work. This class only supplies the two
 * video event types that the base initialize() registers its processors under. It also names
 * itself as the event target, so toString prints "VideoTrack".
 */
package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackImpl;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;

public class VideoTrack extends BaseQualityTrack<VideoQuality> {

    /**
     * Package-private, so instances come from VideoTrackFactory in this package; every argument
     * goes to the base constructor unchanged.
     */
    VideoTrack(JavaScriptBridge javaScriptBridge,
               final String jsTrackRef,
               PlayerEventDispatcher eventDispatcher,
               boolean enabled,
               String kind,
               String id,
               int uid,
               String label,
               String language,
               VideoQuality activeQuality,
               QualityListImpl<VideoQuality> qualities,
               QualityListImpl<VideoQuality> targetQuality) {
        super(javaScriptBridge, jsTrackRef, eventDispatcher, enabled, kind, id, uid, label, language, activeQuality, qualities, targetQuality);
    }

    /**
     * Events of this type reach processActiveQualityChange, which replaces the mirrored active
     * quality.
     */
    @Override
    protected EventType<ActiveQualityChangedEvent> getActiveQualityEventType() {
        return VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT;
    }

    /**
     * Events of this type replace the whole mirrored target list through assignTargetQualities.
     */
    @Override
    protected EventType<AbstractTargetQualityChangedEvent<VideoQuality>> getTargetQualityEventType() {
        return VideoTrackEventTypes.TARGETQUALITYCHANGEDEVENT;
    }

    @Override
    protected TrackImpl getEventTarget() {
        return this;
    }
}
