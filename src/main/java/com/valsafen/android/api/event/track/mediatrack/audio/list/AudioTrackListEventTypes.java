package com.valsafen.android.api.event.track.mediatrack.audio.list;

import com.valsafen.android.api.event.EventType;

/**
 * The event types that the audio track list dispatches.
 */
public class AudioTrackListEventTypes {

    public static final EventType<AddTrackEvent> ADDTRACK = () -> "addtrack";

    public static final EventType<RemoveTrackEvent> REMOVETRACK = () -> "removetrack";

    public static final EventType<TrackListChangeEvent> TRACKLISTCHANGE = () -> "change";
}
