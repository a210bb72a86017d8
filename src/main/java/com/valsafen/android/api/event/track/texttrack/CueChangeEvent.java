package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

/**
 * The active cues of a text track changed.
 */
public interface CueChangeEvent extends TrackEvent<CueChangeEvent> {

    TextTrack getTrack();
}
