package com.valsafen.android.internal.event.impl.texttrack;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.RemoveCueEvent;
import com.valsafen.android.api.event.track.texttrack.TextTrackEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.impl.AbstractEvent;
import com.valsafen.android.internal.texttrack.mirror.MirroredTextTrack;
import com.valsafen.android.internal.player.track.texttrack.cue.CueFactory;
import com.valsafen.android.internal.player.track.texttrack.cue.MirroredCue;
import com.valsafen.android.internal.util.JavaScriptBridge;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;
import static com.valsafen.android.internal.util.LiteEventUtil.extractJSONObjectFromLiteData;
import static com.valsafen.android.internal.util.LiteEventUtil.extractJsCueObjectRef;

/**
 * Event raised when a cue leaves a text track. It holds the track and the removed cue, with the
 * timestamp kept by AbstractEvent.
 */
public class TextTrackRemoveCueEvent extends AbstractEvent<RemoveCueEvent> implements RemoveCueEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrack_RemoveCueEvent_processor";

    public static final EventFactory<RemoveCueEvent, MirroredTextTrack> FACTORY = new EventFactory<RemoveCueEvent, MirroredTextTrack>() {
        @Override
        public RemoveCueEvent createEvent(JavaScriptBridge bridge, EventHandle<RemoveCueEvent,
                MirroredTextTrack> eventHandle, JSONObject wrapper, MirroredTextTrack track) {
            // Builds a fresh MirroredCue from the event data: the script-side object reference
            // plus the "cue" payload. The track's dispatcher and type are passed along so the cue
            // matches the track it came from.
            MirroredCue cue = CueFactory.createTextTrackCue(track.getPlayerEventDispatcher(), extractJsCueObjectRef(wrapper),
                    extractJSONObjectFromLiteData(wrapper, "cue"), track.getType());
            // The event handle is passed as the event type, so bridge-made events share the type
            // of the handle they were dispatched on.
            return new TextTrackRemoveCueEvent(eventHandle, extractEventDate(wrapper), track, cue);
        }
    };

    private final TextTrack track;
    private TextTrackCue cue;

    /**
     * For events built on the Java side: the timestamp is the moment of creation, not a date read
     * from event data.
     */
    public static TextTrackRemoveCueEvent create(TextTrack track, TextTrackCue cue) {
        return new TextTrackRemoveCueEvent(TextTrackEventTypes.REMOVECUE, new Date(), track, cue);
    }

    @Override
    public TextTrackCue getCue() {
        return cue;
    }

    @Override
    public TextTrack getTrack() {
        return track;
    }

    @Override
    public String toString() {
        return "texttrack.RemoveCueEvent{track=" + track + super.toString() + " }";
    }

    /**
     * Private so that every instance goes through FACTORY or create, which fix both the type and
     * the timestamp source.
     */
    private TextTrackRemoveCueEvent(EventType<RemoveCueEvent> type,
                                    Date timestamp,
                                    TextTrack track,
                                    TextTrackCue cue) {
        super(type, timestamp);
        this.track = track;
        this.cue = cue;
    }
}
