/*
 * Exposes a text track's cues, either all of them or only the active ones, with its mode, ready
 * state and cue format as API enums; setMode is its one method that changes the track.
 */
package com.valsafen.android.api.player.track.texttrack;

import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList;

/**
 * A text track (subtitles, captions, metadata) with its cues.
 */
public interface TextTrack extends Track {

    TextTrackCueList getActiveCues();

    TextTrackCueList getCues();

    String getInBandMetadataTrackDispatchType();

    TextTrackMode getMode();

    TextTrackReadyState getReadyState();

    String getSource();

    TextTrackType getType();

    boolean isForced();

    void setMode(TextTrackMode mode);
}
