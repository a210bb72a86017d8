package com.valsafen.android.api.event.track.texttrack;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;

/**
 * A text track changed (its mode, for one).
 */
public interface ChangeEvent extends TrackEvent<ChangeEvent> {

    TextTrack getTrack();
}
