/*
 * The event of type REMOVETRACK for the audio track list, carrying one audio track. Only create
 * can build it, because the constructor is private. It stamps the current time and passes the
 * track on to AbstractTrackEvent as given.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.track.mediatrack.audio.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The REMOVETRACK event of the audio track list, stamped with the current time.
 */
public class AudioTrackRemoveEvent extends AbstractTrackEvent<RemoveTrackEvent, MediaTrack<AudioQuality>> implements RemoveTrackEvent {

    public static AudioTrackRemoveEvent create(MediaTrack<AudioQuality> track) {
        return new AudioTrackRemoveEvent(track);
    }

    private AudioTrackRemoveEvent(MediaTrack<AudioQuality> track) {
        super(AudioTrackListEventTypes.REMOVETRACK, new Date(), track);
    }
}
