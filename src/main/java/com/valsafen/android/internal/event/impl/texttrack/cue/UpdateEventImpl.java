/*
 * Holds the update event of a single cue. Callers can build it only through create, which sets the
 * UPDATE type and the creation time, while AbstractCueEvent keeps the cue itself.
 */
package com.valsafen.android.internal.event.impl.texttrack.cue;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.TextTrackCueEventTypes;
import com.valsafen.android.api.event.track.texttrack.texttrackcue.UpdateEvent;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;

import java.util.Date;

/**
 * Event raised when a cue's contents or timing are updated.
 */
public class UpdateEventImpl
        extends AbstractCueEvent<UpdateEvent>
        implements UpdateEvent {

    /**
     * As a public static final String this is a compile-time constant, so its value is copied into
     * any class that reads it; changing it means rebuilding those classes as well.
     */
    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrackcue_UpdateEvent_processor";

    /**
     * Typed UPDATE and stamped with the current time.
     */
    public static UpdateEventImpl create(TextTrackCue cue) {
        return new UpdateEventImpl(TextTrackCueEventTypes.UPDATE, new Date(), cue);
    }

    private UpdateEventImpl(EventType<UpdateEvent> type,
                            Date timestamp,
                            TextTrackCue cue) {
        super(type, timestamp, cue);
    }

}
