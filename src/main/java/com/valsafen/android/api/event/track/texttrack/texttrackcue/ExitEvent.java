package com.valsafen.android.api.event.track.texttrack.texttrackcue;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

/**
 * Dispatched by a cue that stopped being active.
 */
public interface ExitEvent extends Event<ExitEvent> {

    TextTrackCue getCue();
}
