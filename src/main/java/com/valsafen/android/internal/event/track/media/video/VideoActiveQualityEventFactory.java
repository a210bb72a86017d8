/*
 * Wraps a video quality in an ActiveQualityChangedEvent of type ACTIVEQUALITYCHANGEDEVENT,
 * timestamped when it is created. Outside callers can only use the static create method, because
 * the implementation is private. That nested class keeps the quality and puts it before the base
 * event's text in toString.
 */
package com.valsafen.android.internal.event.track.media.video;

import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

/**
 * Builds the active quality event of a video track, stamped with the current time.
 */
public class VideoActiveQualityEventFactory {

    public static ActiveQualityChangedEvent create(VideoQuality quality) {
        return new ActiveQualityChangedEventImpl(quality);
    }

    private static class ActiveQualityChangedEventImpl extends EventBase<ActiveQualityChangedEvent>
            implements ActiveQualityChangedEvent {
        private final VideoQuality quality;

        ActiveQualityChangedEventImpl(VideoQuality quality) {
            // The Date is taken here, so the timestamp is when create was called, not when the
            // event is later dispatched.
            super(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, new Date());
            this.quality = quality;
        }

        @Override
        public VideoQuality getQuality() {
            return quality;
        }

        @Override
        public String toString() {
            return "quality=" + quality + ", " + super.toString();
        }
    }
}
