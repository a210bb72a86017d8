package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.EventType;

/**
 * The event types that a text track cue dispatches.
 */
public class TextTrackCueEventTypes {

    public static final EventType<EnterEvent> ENTER = () -> "enter";

    public static final EventType<ExitEvent> EXIT = () -> "exit";

    public static final EventType<UpdateEvent> UPDATE = () -> "update";
}
