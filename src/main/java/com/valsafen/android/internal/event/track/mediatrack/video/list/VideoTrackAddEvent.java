/*
 * The event of type ADDTRACK for the video track list, carrying one video track. The constructor
 * is private, so instances come only from create. create takes the timestamp at that moment and
 * hands the track to AbstractTrackEvent as given.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The ADDTRACK event of the video track list, stamped with the current time.
 */
public class VideoTrackAddEvent extends AbstractTrackEvent<AddTrackEvent, MediaTrack<VideoQuality>> implements AddTrackEvent {

    public static VideoTrackAddEvent create(MediaTrack<VideoQuality> track) {
        return new VideoTrackAddEvent(track);
    }

    private VideoTrackAddEvent(MediaTrack<VideoQuality> track) {
        super(VideoTrackListEventTypes.ADDTRACK, new Date(), track);
    }
}
