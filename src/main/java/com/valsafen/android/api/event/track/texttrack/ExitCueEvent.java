package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

/**
 * A cue of a text track stopped being active.
 */
public interface ExitCueEvent extends TrackEvent<ExitCueEvent> {

    TextTrackCue getCue();
}
