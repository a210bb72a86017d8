/*
 * The event of type ADDTRACK for the audio track list, carrying one audio track. The constructor
 * is private, so instances come only from create. create takes the timestamp at that moment and
 * hands the track to AbstractTrackEvent as given.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.track.mediatrack.audio.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The ADDTRACK event of the audio track list, stamped with the current time.
 */
public class AudioTrackAddEvent extends AbstractTrackEvent<AddTrackEvent, MediaTrack<AudioQuality>> implements AddTrackEvent {

    public static AudioTrackAddEvent create(MediaTrack<AudioQuality> track) {
        return new AudioTrackAddEvent(track);
    }

    private AudioTrackAddEvent(MediaTrack<AudioQuality> track) {
        super(AudioTrackListEventTypes.ADDTRACK, new Date(), track);
    }
}
