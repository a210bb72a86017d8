/*
 * The event of type TRACKLISTCHANGE for the video track list, carrying one video track. The
 * constructor is private, so only create builds it. The timestamp is taken when create runs, and
 * the track goes to AbstractTrackEvent unchanged.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.track.mediatrack.video.list.TrackListChangeEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The TRACKLISTCHANGE event of the video track list, stamped with the current time.
 */
public class VideoTrackListChangeEvent extends AbstractTrackEvent<TrackListChangeEvent, MediaTrack<VideoQuality>> implements TrackListChangeEvent {

    public static VideoTrackListChangeEvent create(MediaTrack<VideoQuality> track) {
        return new VideoTrackListChangeEvent(track);
    }

    private VideoTrackListChangeEvent(MediaTrack<VideoQuality> track) {
        super(VideoTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
    }
}
