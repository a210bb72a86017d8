/*
 * Mirrors a text track that lives in JavaScript: state arrives as JSON payloads through the
 * player's event dispatcher and is copied into Java fields and cue lists. initialize registers
 * four processors on this track: CHANGE refreshes mode, ready state and active cues from the
 * payload's track object, CUECHANGE refreshes active cues, and ADDCUE and REMOVECUE update the
 * full cue list. Active cues are not taken from the payload as is; dummy cues built from it are
 * matched against the stored cue list. handleAddCueEvent is the entry point script calls, which
 * routes raw data back through the dispatcher under this track's reference.
 */
package com.valsafen.android.internal.texttrack.mirror;

import android.webkit.JavascriptInterface;

import com.valsafen.android.api.event.track.texttrack.AddCueEvent;
import com.valsafen.android.api.event.track.texttrack.ChangeEvent;
import com.valsafen.android.api.event.track.texttrack.CueChangeEvent;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackImpl;
import com.valsafen.android.internal.player.track.texttrack.cues.CueFactory;
import com.valsafen.android.internal.player.track.texttrack.cues.MirroredCue;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.wrapper.JsonArrayWrapper;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MirroredTextTrack extends TrackImpl implements TextTrack {
    private final PlayerEventDispatcher playerEventDispatcher;
    private final String inBandMetadataTrackDispatchType;
    /**
     * mode and readyState change only through setModeInternal and setReadyState, which
     * applyTrackData calls for CHANGE payloads.
     */
    private TextTrackMode mode;
    private TextTrackReadyState readyState;
    private final TextTrackType type;
    /**
     * cues is the full list; activeCues is rebuilt from matches in it by applyActiveCues.
     */
    private final TextTrackCueListImpl cues;
    private final TextTrackCueListImpl activeCues;
    private final String src;
    private final boolean isForced;

    MirroredTextTrack(final JavaScriptBridge javaScript, final String jsRef, final PlayerEventDispatcher playerEventDispatcher,
                      final String kind, final String id, final int uid, final String label, final String language,
                      final String inBandMetadataTrackDispatchType,
                      final TextTrackMode mode, final TextTrackReadyState readyState, final TextTrackType type,
                      final TextTrackCueListImpl cuesCollection, final TextTrackCueListImpl activeCuesCollection, final String src,
                      final boolean isForced) {

        super(javaScript, jsRef, playerEventDispatcher, kind, id, uid, label, language);

        this.playerEventDispatcher = playerEventDispatcher;
        this.inBandMetadataTrackDispatchType = inBandMetadataTrackDispatchType;
        this.mode = mode;
        this.readyState = readyState;
        this.type = type;
        this.cues = cuesCollection;
        this.activeCues = activeCuesCollection;
        this.src = src;
        this.isForced = isForced;
    }

    @Override
    protected void initialize() {
        // Every processor is registered with this track as its target, and reset later passes the
        // same track to removeAllEventListeners.
        playerEventDispatcher.addEventProcessor(this, TextTrackEventTypes.CHANGE, new EventProcessor<ChangeEvent>() {
            @Override
            public void handle(ChangeEvent event, JsonObjectWrapper data) {
                // The CHANGE payload nests the track's state under "track"; mode, readyState and
                // activeCues are all read from that nested object.
                final JsonObjectWrapper trackData = JsUtils.extractJSONObjectFromLiteData(data, "track");
                applyTrackData(trackData);
            }
        });
        playerEventDispatcher.addEventProcessor(this, TextTrackEventTypes.CUECHANGE, new EventProcessor<CueChangeEvent>() {
            @Override
            public void handle(CueChangeEvent event, JsonObjectWrapper data) {
                // CUECHANGE carries activeCues at the top level of its data, unlike CHANGE.
                final JsonArrayWrapper activeCuesData = JsUtils.extractJSONArrayFromLiteData(data, "activeCues");
                applyActiveCues(activeCuesData);
            }
        });
        playerEventDispatcher.addEventProcessor(this, TextTrackEventTypes.ADDCUE, new EventProcessor<AddCueEvent>() {
            @Override
            public void handle(AddCueEvent event, JsonObjectWrapper data) {
                // The cast requires the event's cue to be a MirroredCue; any other cue type throws
                // ClassCastException here.
                final MirroredCue mirroredCue = (MirroredCue) event.getCue();
                getCues().addCue(mirroredCue);
            }
        });
        playerEventDispatcher.addEventProcessor(this, TextTrackEventTypes.REMOVECUE, new EventProcessor<RemoveCueEvent>() {
            @Override
            public void handle(RemoveCueEvent event, JsonObjectWrapper data) {
                final JSONObject cuesData = JsUtils.extractJSONObjectFromLiteData(data.getInternalJSONObject(), "cue");
                // The dummy cue is built from the payload only to locate the stored cue; removeCue
                // decides which stored cue it matches.
                final TextTrackCue cue = CueFactory.createTextTrackCueDummy(cuesData);
                getCues().removeCue(cue);
                int jsObjectRefId = data.getInt("jsObjectRefId");
                // After the Java list drops the cue, the script-side mapping entry under this
                // payload's jsObjectRefId is removed too, keeping both sides in step.
                javaScript.execute("valsafenEventProcessors.cueMirroringMap.remove(" + jsObjectRefId + ");");
            }
        });
    }

    @Override
    protected TrackImpl getEventTarget() {
        return this;
    }

    @Override
    public String getInBandMetadataTrackDispatchType() {
        return this.inBandMetadataTrackDispatchType;
    }

    @Override
    public TextTrackMode getMode() {
        return this.mode;
    }

    @Override
    public TextTrackReadyState getReadyState() {
        return this.readyState;
    }

    @Override
    public String getSource() {
        return this.src;
    }

    @Override
    public TextTrackType getType() {
        return this.type;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void handleAddCueEvent(final String data) {
        // Forwards the raw JSON string to the dispatcher under this track's JS reference and the
        // ADDCUE event name; both annotations make the method callable from script.
        playerEventDispatcher.handleEvent(getJsRef(), TextTrackEventTypes.ADDCUE.getName(), data);
    }

    @Override
    public boolean isForced() {
        return isForced;
    }

    @Override
    public void reset() {
        // Drops the processors registered in initialize, then empties the full cue list.
        playerEventDispatcher.removeAllEventListeners(this);
        getCues().reset();
    }

    @Override
    public void setMode(TextTrackMode mode) {
        executeScript("-fill JS track here-.mode = '" + mode.getMode() + "'");
    }

    public void setModeInternal(TextTrackMode mode) {
        // Sets the local field only, without running any script; applyTrackData uses it when the
        // JavaScript side reports a mode.
        this.mode = mode;
    }

    public void setReadyState(TextTrackReadyState readyState) {
        this.readyState = readyState;
    }

    @Override
    public String toString() {
        return "TextTrackImpl{" +
                "inBandMetadataTrackDispatchType='" + inBandMetadataTrackDispatchType + '\'' +
                ", mode=" + mode +
                ", readyState=" + readyState +
                ", type=" + type +
                ", cues=" + cues +
                ", activeCues=" + activeCues +
                ", src=" + src +
                ", forced=" + isForced +
                '}' + super.toString();
    }

    /**
     * Each payload entry becomes a dummy cue, and the active list is updated to whatever
     * getMatchingCues returns from the stored cues for those dummies.
     */
    private void applyActiveCues(JsonArrayWrapper activeCuesData) {
        List<TextTrackCue> cueList = new ArrayList<>();
        // An empty array leaves cueList empty, and that empty list is still passed through
        // getMatchingCues to updateTo.
        for (int i = 0; i < activeCuesData.length(); ++i) {
            JSONObject cueData = activeCuesData.getJSONObject(i);
            cueList.add(CueFactory.createTextTrackCueDummy(cueData));
        }
        getActiveCues().updateTo(getCues().getMatchingCues(cueList));
    }

    private void applyTrackData(JsonObjectWrapper data) {
        final TextTrackMode mode = TextTrackMode.from(data.getString("mode"));
        // When from yields null for the mode string, the current mode is kept rather than cleared;
        // readyState below follows the same rule.
        if (null != mode) {
            setModeInternal(mode);
        }

        final TextTrackReadyState readyState = TextTrackReadyState.from(data.getInt("readyState"));
        if (null != readyState) {
            setReadyState(readyState);
        }

        // Active cues are refreshed on every CHANGE as well as on CUECHANGE.
        final JsonArrayWrapper activeCuesData = new JsonArrayWrapper(data.getJSONArray("activeCues"));
        applyActiveCues(activeCuesData);
    }

    /**
     * Returns the implementation type so the processors and applyActiveCues can call its mutation
     * methods such as updateTo and addCue.
     */
    @Override
    public TextTrackCueListImpl getActiveCues() {
        return activeCues;
    }

    @Override
    public TextTrackCueListImpl getCues() {
        return cues;
    }
}
