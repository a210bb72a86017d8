/*
 * Wraps a list of video qualities in an AbstractTargetQualityChangedEvent of type
 * TARGETQUALITYCHANGEDEVENT, timestamped when it is created. create accepts the concrete
 * QualityListImpl, but the event stores the same object and returns it only as a QualityList.
 */
package com.valsafen.android.internal.event.track.media.video;

import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.EventBase;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;

import java.util.Date;

/**
 * Builds the target quality event of a video track, stamped with the current time.
 */
public class VideoTargetQualityEventFactory {

    public static AbstractTargetQualityChangedEvent<VideoQuality> create(QualityListImpl<VideoQuality> qualities) {
        return new TargetQualityChangedEventImpl(qualities);
    }

    private static class TargetQualityChangedEventImpl extends EventBase<AbstractTargetQualityChangedEvent<VideoQuality>>
            implements AbstractTargetQualityChangedEvent<VideoQuality> {
        /**
         * Held by reference, not copied, so later changes to the list passed to create show
         * through getQualities and toString.
         */
        private final QualityList<VideoQuality> qualities;

        TargetQualityChangedEventImpl(QualityList<VideoQuality> qualities) {
            super(VideoTrackEventTypes.TARGETQUALITYCHANGEDEVENT, new Date());
            this.qualities = qualities;
        }

        @Override
        public QualityList<VideoQuality> getQualities() {
            return qualities;
        }

        @Override
        public String toString() {
            // The list's own toString supplies the text that comes before the base event's fields.
            return "qualities=" + qualities + ", " + super.toString();
        }
    }
}
