package com.valsafen.android.api.player.track.texttrack.cue;

/**
 * An ordered list of cues.
 */
public interface TextTrackCueList extends Iterable<TextTrackCue> {

    int length();

    TextTrackCue getItem(int index);
}
