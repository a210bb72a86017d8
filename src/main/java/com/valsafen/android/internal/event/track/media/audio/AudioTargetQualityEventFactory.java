/*
 * Builds the event an audio track raises when its target qualities change. create takes a
 * QualityListImpl, but the private implementation keeps it only as the QualityList interface, sets
 * TARGETQUALITYCHANGEDEVENT and stamps the creation time.
 */
package com.valsafen.android.internal.event.track.media.audio;

import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.EventBase;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;

import java.util.Date;

/**
 * Builds the target quality event of an audio track, stamped with the current time.
 */
public class AudioTargetQualityEventFactory {

    /**
     * Taking the concrete QualityListImpl limits callers to that implementation, while
     * getQualities returns the same list object typed as the interface.
     */
    public static AbstractTargetQualityChangedEvent<AudioQuality> create(QualityListImpl<AudioQuality> qualities) {
        return new TargetQualityChangedEventImpl(qualities);
    }

    private static class TargetQualityChangedEventImpl extends EventBase<AbstractTargetQualityChangedEvent<AudioQuality>>
            implements AbstractTargetQualityChangedEvent<AudioQuality> {
        /**
         * No copy is made here, so if the list object changes later, getQualities and toString
         * reflect the change.
         */
        private final QualityList<AudioQuality> qualities;

        TargetQualityChangedEventImpl(QualityList<AudioQuality> qualities) {
            super(AudioTrackEventTypes.TARGETQUALITYCHANGEDEVENT, new Date());
            this.qualities = qualities;
        }

        @Override
        public QualityList<AudioQuality> getQualities() {
            return qualities;
        }

        @Override
        public String toString() {
            return "qualities=" + qualities + ", " + super.toString();
        }
    }
}
