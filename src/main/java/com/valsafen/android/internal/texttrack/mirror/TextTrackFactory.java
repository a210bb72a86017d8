/*
 * Builds MirroredTextTrack objects from JSON sent by the JavaScript side, returning the existing
 * mirror when the track list already holds one for the same JS object reference. A new mirror gets
 * its cue list built from the track's cues and the cue reference mappings, and its active cues
 * resolved against that same cue list. An instance binds the JavaScript bridge, event dispatcher
 * and track list once, so callers pass only a JSON string; the static form takes all four
 * explicitly.
 */
package com.valsafen.android.internal.texttrack.mirror;

import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueFactory;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

public class TextTrackFactory {
    /**
     * JSON key of the track's numeric uid inside the nested track object.
     */
    public static final String UID = "uid";

    private final JavaScriptBridge javaScript;
    private final PlayerEventDispatcher playerEventDispatcher;
    /**
     * Searched for an existing mirror before a new one is built.
     */
    private final TrackListImpl<MirroredTextTrack> trackList;

    private TextTrackFactory(JavaScriptBridge javaScript, PlayerEventDispatcher playerEventDispatcher,
                             TrackListImpl<MirroredTextTrack> trackList) {
        this.javaScript = javaScript;
        this.playerEventDispatcher = playerEventDispatcher;
        this.trackList = trackList;
    }

    public static MirroredTextTrack createTextTrack(final JavaScriptBridge javaScript, final PlayerEventDispatcher playerEventDispatcher,
                                                    final TrackListImpl<MirroredTextTrack> trackList, final JsonObjectWrapper json) {
        // Track attributes sit under "track", while the object reference and cue mappings are read
        // from the outer JSON.
        final JsonObjectWrapper trackData = new JsonObjectWrapper(json.getJSONObject("track"));
        final String trackRef = JsUtils.extractJsTrackObjectRef(json);
        MirroredTextTrack trackMirror = trackList.getPreviouslyMirroredObject(trackRef);
        // Reuse means a repeated call for the same reference returns the same instance, with none
        // of the new JSON applied to it.
        if (null == trackMirror) {
            final String trackType = trackData.getString("type");
            // The type is parsed once and shared by the cue factory and the track, so cue parsing
            // follows the track's own type.
            final TextTrackType type = TextTrackType.from(trackType);
            final TextTrackCueListImpl cuesCollection = TextTrackCueFactory.createTextTrackCues(json.getInternalJSONObject()
                            .optJSONArray("cueObjectRefIdMappings"),
                    trackData.getInternalJSONObject().optJSONArray("cues"),
                    playerEventDispatcher, trackRef, type);
            trackMirror = new MirroredTextTrack(
                    javaScript,
                    trackRef,
                    playerEventDispatcher,
                    trackData.getString("kind"),
                    trackData.getString("id"),
                    trackData.getInt(UID),
                    trackData.getString("label"),
                    trackData.getInternalJSONObject().optString("language"),
                    trackData.getInternalJSONObject().optString("inBandMetadataTrackDispatchType"),
                    TextTrackMode.from(trackData.getString("mode")),
                    TextTrackReadyState.from(trackData.getInt("readyState")),
                    type,
                    cuesCollection,
                    TextTrackCueFactory.createActiveTextTrackCues(trackData.getInternalJSONObject().optJSONArray("activeCues"),
                            cuesCollection),
                    trackData.getInternalJSONObject().optString("src"),
                    trackData.getInternalJSONObject().optBoolean("forced")
            );
        }

        return trackMirror;
    }

    public static TextTrackFactory getInstance(JavaScriptBridge javaScript, PlayerEventDispatcher playerEventDispatcher,
                                               TrackListImpl<MirroredTextTrack> trackList) {
        // Each call builds a new factory; nothing is cached between calls.
        return new TextTrackFactory(javaScript, playerEventDispatcher, trackList);
    }

    public MirroredTextTrack createTextTrack(final String json) {
        // Wraps the raw string and defers to the static method with the stored bridge, dispatcher
        // and track list.
        return TextTrackFactory.createTextTrack(javaScript, playerEventDispatcher, trackList, new JsonObjectWrapper(json));
    }
}
