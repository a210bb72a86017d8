/*
 * Turns JSON arrays reported by the JavaScript player into cue lists. createTextTrackCues builds
 * MirroredCue objects from two parallel arrays, one with the JavaScript object references and one
 * with the cue data. createActiveTextTrackCues turns reported active cues into lightweight cues
 * and uses them only to pick matching cues out of a list built earlier.
 */
package com.valsafen.android.internal.texttrack.cues;

import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.player.track.texttrack.cue.CueFactory;
import com.valsafen.android.internal.player.track.texttrack.cue.MirroredCue;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TextTrackCueFactory {

    /**
     * Returns the cues of textTrackCues that equal one of the reported active cues, not the
     * temporary cues built here.
     */
    public static TextTrackCueListImpl createActiveTextTrackCues(JSONArray activeCuesReturn, TextTrackCueListImpl textTrackCues) {
        List<TextTrackCue> activeCues = new ArrayList<>();
        JsonArrayWrapper activeCuesReturnObj = new JsonArrayWrapper(activeCuesReturn);
        // A null array leaves activeCues empty, so the result is an empty list.
        if (activeCuesReturn != null) {
            for (int i = 0; i < activeCuesReturn.length(); i++) {
                activeCues.add(CueFactory.createTextTrackCueDummy(activeCuesReturnObj.getJSONObject(i)));
            }
        }

        // Matching uses equals through List.contains, so the result depends on how a temporary cue
        // compares with a MirroredCue; order follows textTrackCues.
        return new TextTrackCueListImpl(textTrackCues.getMatchingCues(activeCues));
    }

    /**
     * Entry i of cues gives the JavaScript object reference and entry i of cueData gives the data
     * for the same cue. The loop runs over cueData's length, so cues needs at least that many
     * entries.
     */
    public static TextTrackCueListImpl createTextTrackCues(JSONArray cues,
                                                           JSONArray cueData,
                                                           PlayerEventDispatcher playerEventDispatcher,
                                                           String trackId,
                                                           TextTrackType type) {
        List<MirroredCue> textTrackCueList = new ArrayList<>();
        // A null cueData yields an empty list even when cues has entries.
        if (cueData != null) {
            JsonArrayWrapper cueDataObj = new JsonArrayWrapper(cueData);
            for (int i = 0; i < cueData.length(); i++) {
                JsonArrayWrapper cueObj = new JsonArrayWrapper(cues);
                final JsonObjectWrapper jsCueObjectRef = JsUtils.extractJsCueObjectRef(cueObj.getJSONObject(i));
                textTrackCueList.add(CueFactory.createTextTrackCue(playerEventDispatcher, jsCueObjectRef, cueDataObj.getJSONObject(i), type));
            }
        }
        return new TextTrackCueListImpl(textTrackCueList);
    }
}
