package com.valsafen.android.api.event.track.mediatrack.video.list;

import com.valsafen.android.api.event.EventType;

/**
 * The event types that the video track list dispatches.
 */
public class VideoTrackListEventTypes {

    public static final EventType<AddTrackEvent> ADDTRACK = () -> "addtrack";

    public static final EventType<RemoveTrackEvent> REMOVETRACK = () -> "removetrack";

    public static final EventType<TrackListChangeEvent> TRACKLISTCHANGE = () -> "change";
}
