package com.valsafen.android.api.player.track.texttrack.cue;

import org.json.JSONObject;

/**
 * One cue of a text track.
 */
public interface TextTrackCue {

    String getId();

    long getUid();

    double getStartTime();

    double getEndTime();

    JSONObject getContent();
}
