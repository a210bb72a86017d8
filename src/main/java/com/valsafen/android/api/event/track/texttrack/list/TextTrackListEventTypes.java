package com.valsafen.android.api.event.track.texttrack.list;

import com.valsafen.android.api.event.EventType;

/**
 * The event types that the text track list dispatches.
 */
public class TextTrackListEventTypes {

    public static final EventType<AddTrackEvent> ADDTRACK = () -> "addtrack";

    public static final EventType<RemoveTrackEvent> REMOVETRACK = () -> "removetrack";

    public static final EventType<TrackListChangeEvent> TRACKLISTCHANGE = () -> "change";
}
