package com.valsafen.android.api.player.track.texttrack;

import com.valsafen.android.api.player.track.TrackList;

/**
 * The text tracks of the player.
 */
public interface TextTrackList extends TrackList<TextTrack> {
}
