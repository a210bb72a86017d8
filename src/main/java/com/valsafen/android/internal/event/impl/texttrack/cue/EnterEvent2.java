package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.EnterEvent;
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
 * Event raised when playback enters a cue's time range.
 */
public class EnterEvent2
        extends AbstractCueEvent<EnterEvent>
        implements EnterEvent {

    public static final EventFactory<EnterEvent, MirroredCue> FACTORY = new EventFactory<EnterEvent, MirroredCue>() {
        @Override
        public EnterEvent createEvent(JavaScriptBridge bridge,
                                      EventHandle<EnterEvent, MirroredCue> eventHandle,
                                      JSONObject wrapper,
                                      MirroredCue mirroredCue) {
            // Reuses the cue the handle is attached to. The JSON is read only for the event date.
            return new EnterEvent2(eventHandle, extractEventDate(wrapper), mirroredCue);
        }
    };

    /**
     * Local counterpart of FACTORY, typed ENTER and stamped with the current time.
     */
    public static EnterEvent2 create(TextTrackCue cue) {
        return new EnterEvent2(TextTrackCueEventTypes.ENTER, new Date(), cue);
    }

    private EnterEvent2(EventType<EnterEvent> type,
                        Date timestamp,
                        TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
