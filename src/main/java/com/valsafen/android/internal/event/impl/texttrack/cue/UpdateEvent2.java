package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.UpdateEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.player.track.texttrack.cue.MirroredCue;
import com.valsafen.android.internal.util.JavaScriptBridge;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;

/**
 * Event raised when a cue's contents or timing are updated.
 */
public class UpdateEvent2
        extends AbstractCueEvent<UpdateEvent>
        implements UpdateEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrackcue_UpdateEvent_processor";

    public static final EventFactory<UpdateEvent, MirroredCue> FACTORY = new EventFactory<UpdateEvent, MirroredCue>() {
        @Override
        public UpdateEvent createEvent(JavaScriptBridge bridge,
                                       EventHandle<UpdateEvent, MirroredCue> eventHandle,
                                       JSONObject wrapper,
                                       MirroredCue mirroredCue) {
            // The event points at the same MirroredCue instance. No updated values are read from
            // the JSON here, only the event date.
            return new UpdateEvent2(eventHandle, extractEventDate(wrapper), mirroredCue);
        }
    };

    /**
     * Local counterpart of FACTORY, typed UPDATE and stamped with the current time.
     */
    public static UpdateEvent2 create(TextTrackCue cue) {
        return new UpdateEvent2(TextTrackCueEventTypes.UPDATE, new Date(), cue);
    }

    private UpdateEvent2(EventType<UpdateEvent> type,
                         Date timestamp,
                         TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
