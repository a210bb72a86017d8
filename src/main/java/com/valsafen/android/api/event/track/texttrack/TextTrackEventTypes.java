/*
 * Names the six text track event types: ADDCUE and REMOVECUE events carry the track and the cue,
 * CHANGE and CUECHANGE only the track, and ENTERCUE and EXITCUE only the cue.
 */
package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.EventType;

/**
 * The event types that a text track dispatches.
 */
public class TextTrackEventTypes {

    public static final EventType<AddCueEvent> ADDCUE = () -> "addcue";

    public static final EventType<RemoveCueEvent> REMOVECUE = () -> "removecue";

    public static final EventType<ChangeEvent> CHANGE = () -> "change";

    public static final EventType<CueChangeEvent> CUECHANGE = () -> "cuechange";

    public static final EventType<EnterCueEvent> ENTERCUE = () -> "entercue";

    public static final EventType<ExitCueEvent> EXITCUE = () -> "exitcue";
}
