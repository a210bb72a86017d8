/*
 * Keeps the app-facing list of text tracks in step with the JavaScript player's list. The
 * constructor registers this object as a JavaScript interface, creates the track factory and runs
 * a script that attaches the add-track processor. That processor then calls
 * handleAddTextTrackEvent with a track description; the factory builds a MirroredTextTrack, and
 * the raw description is passed to the event dispatcher as an add-track event on
 * "player.textTracks". Track changes copy the mode and readyState from the JavaScript data, and
 * the three event-type getters tell the base class which events to use.
 */
package com.valsafen.android.internal.texttrack.list;

import android.webkit.JavascriptInterface;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.internal.event.EventListenerHandler;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.texttrack.mirror.MirroredTextTrack;
import com.valsafen.android.internal.texttrack.mirror.TextTrackFactory;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages a list of {@link TextTrack}s that is exposed to the Android app.
 * The list stays up-to-date with the list of TextTracks maintained in the underlying JavaScript layer.
 */
public class TextTrackListImpl extends TrackListImpl<MirroredTextTrack> implements TextTrackList, EventListenerHandler<TrackListEvent> {

    /**
     * Name under which this object can be reached from JavaScript.
     */
    private static final String JAVA_TEXTTRACKS_JS_INTERFACE = "valsafenJavaTextTracks";

    private final TextTrackFactory trackFactory;
    /**
     * Run once, at the end of construction.
     */
    private static final String JS_ATTACH_ADD_TEXT_TRACK_PROCESSOR_FUNC = "valsafenEventProcessors.attachAddTextTrackProcessor();";

    public TextTrackListImpl(PlayerEventDispatcher eventDispatcher, JavaScriptBridge javaScriptBridge) {
        super(eventDispatcher);
        javaScriptBridge.addJavaScriptInterface(this, JAVA_TEXTTRACKS_JS_INTERFACE);
        // The factory receives this list along with the bridge and the dispatcher.
        trackFactory = TextTrackFactory.getInstance(javaScriptBridge, eventDispatcher, this);
        // Attach the add-text-track event processor in the JavaScript layer.
        javaScriptBridge.execute(JS_ATTACH_ADD_TEXT_TRACK_PROCESSOR_FUNC);
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getAddTrackEventType() {
        return TextTrackListEventTypes.ADDTRACK;
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getRemoveTrackEventType() {
        return TextTrackListEventTypes.REMOVETRACK;
    }

    @Override
    protected EventType<? extends TrackListEvent<?, TextTrack>> getTrackChangeEventType() {
        return TextTrackListEventTypes.TRACKLISTCHANGE;
    }

    /**
     * Carries both the Android WebView and the Crosswalk annotation so either web view can call it
     * from JavaScript. For the Android WebView, such calls arrive on a background thread, not the
     * main thread.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public MirroredTextTrack handleAddTextTrackEvent(String jsTextTrack) {
        // The track is built before the event is dispatched, and the unchanged JSON string becomes
        // the event payload.
        MirroredTextTrack textTrack = trackFactory.createTextTrack(jsTextTrack);
        getPlayerEventDispatcher().handleEvent(getJsRef(), TextTrackListEventTypes.ADDTRACK.getName(), jsTextTrack);
        return textTrack;
    }

    @Override
    public Iterator<TextTrack> iterator() {
        // Iterates over a snapshot of the list, so the list can change during iteration without
        // affecting it.
        return new ArrayList<TextTrack>(trackList).iterator();
    }

    @Override
    public String toString() {
        return "TextTrackListImpl{" +
                "trackList=" + trackList +
                '}' + super.toString();
    }

    @Override
    public void handleTrackChange(MirroredTextTrack textTrack, JsonObjectWrapper data) {
        // Calls with a null track or null data are ignored.
        if (textTrack != null && data != null) {
            // Reads the nested "track" object: the mode string is mapped through
            // TextTrackMode.from and the integer readyState through TextTrackReadyState.from.
            JsonObjectWrapper textTrackData = JsUtils.extractJSONObjectFromLiteData(data, "track");
            textTrack.setModeInternal(TextTrackMode.from(textTrackData.getString("mode")));
            textTrack.setReadyState(TextTrackReadyState.from(textTrackData.getInt("readyState")));
        }
    }

    /**
     * Identifies this list to the event dispatcher, and it is the value getJsRef returns.
     */
    private static final String PLAYER_TEXT_TRACKS = "player.textTracks";

    @Override
    public String getJsRef() {
        return PLAYER_TEXT_TRACKS;
    }
}
