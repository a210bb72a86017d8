/*
 * The event of type TRACKLISTCHANGE for the audio track list, carrying one audio track. The
 * constructor is private, so only create builds it. The timestamp is taken when create runs, and
 * the track goes to AbstractTrackEvent unchanged.
 */
package com.valsafen.android.internal.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.track.mediatrack.audio.list.TrackListChangeEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The TRACKLISTCHANGE event of the audio track list, stamped with the current time.
 */
public class AudioTrackListChangeEvent extends AbstractTrackEvent<TrackListChangeEvent, MediaTrack<AudioQuality>> implements TrackListChangeEvent {

    public static AudioTrackListChangeEvent create(MediaTrack<AudioQuality> track) {
        return new AudioTrackListChangeEvent(track);
    }

    private AudioTrackListChangeEvent(MediaTrack<AudioQuality> track) {
        super(AudioTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
    }
}
