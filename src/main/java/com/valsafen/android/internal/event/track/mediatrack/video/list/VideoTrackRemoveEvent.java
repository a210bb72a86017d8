/*
 * The event of type REMOVETRACK for the video track list, carrying one video track. Only create
 * can build it, because the constructor is private. It stamps the current time and passes the
 * track on to AbstractTrackEvent as given.
 */
package com.valsafen.android.internal.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.track.mediatrack.video.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;

import java.util.Date;

/**
 * The REMOVETRACK event of the video track list, stamped with the current time.
 */
public class VideoTrackRemoveEvent extends AbstractTrackEvent<RemoveTrackEvent, MediaTrack<VideoQuality>> implements RemoveTrackEvent {

    public static VideoTrackRemoveEvent create(MediaTrack<VideoQuality> track) {
        return new VideoTrackRemoveEvent(track);
    }

    private VideoTrackRemoveEvent(MediaTrack<VideoQuality> track) {
        super(VideoTrackListEventTypes.REMOVETRACK, new Date(), track);
    }
}
