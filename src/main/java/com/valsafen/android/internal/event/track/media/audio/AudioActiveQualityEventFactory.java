/*
 * Builds the event an audio track raises when its active quality changes. create hands the quality
 * to a private implementation, which stamps the creation time, sets ACTIVEQUALITYCHANGEDEVENT and
 * exposes the quality through getQuality and toString.
 */
package com.valsafen.android.internal.event.track.media.audio;

import com.valsafen.android.api.event.track.mediatrack.audio.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.AudioTrackEventTypes;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.EventBase;

import java.util.Date;

/**
 * Builds the active quality event of an audio track, stamped with the current time.
 */
public class AudioActiveQualityEventFactory {

    public static ActiveQualityChangedEvent create(AudioQuality quality) {
        return new ActiveQualityChangedEventImpl(quality);
    }

    private static class ActiveQualityChangedEventImpl extends EventBase<ActiveQualityChangedEvent>
            implements ActiveQualityChangedEvent {
        private final AudioQuality quality;

        ActiveQualityChangedEventImpl(AudioQuality quality) {
            // The stamp is taken when the event object is built; the caller does not supply it.
            super(AudioTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, new Date());
            this.quality = quality;
        }

        @Override
        public AudioQuality getQuality() {
            return quality;
        }

        @Override
        public String toString() {
            // A null quality prints as "quality=null" through string concatenation rather than
            // throwing.
            return "quality=" + quality + ", " + super.toString();
        }
    }
}
