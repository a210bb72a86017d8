package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.ExitEvent;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.player.track.texttrack.cue.MirroredCue;
import com.valsafen.android.internal.util.JavaScriptBridge;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;

/**
 * Event raised when playback exits a cue's time range.
 */
public class ExitEvent2 extends AbstractCueEvent<ExitEvent> implements ExitEvent {

    public static final EventFactory<ExitEvent, MirroredCue> FACTORY = new EventFactory<ExitEvent, MirroredCue>() {
        @Override
        public ExitEvent createEvent(JavaScriptBridge bridge,
                                     EventHandle<ExitEvent, MirroredCue> eventHandle,
                                     JSONObject wrapper,
                                     MirroredCue mirroredCue) {
            // Reuses the cue the handle is attached to. The JSON is read only for the event date.
            return new ExitEvent2(eventHandle, extractEventDate(wrapper), mirroredCue);
        }
    };

    /**
     * Local counterpart of FACTORY, typed EXIT and stamped with the current time.
     */
    public static ExitEvent2 create(TextTrackCue cue) {
        return new ExitEvent2(TextTrackCueEventTypes.EXIT, new Date(), cue);
    }

    private ExitEvent2(EventType<ExitEvent> type,
                       Date timestamp,
                       TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
