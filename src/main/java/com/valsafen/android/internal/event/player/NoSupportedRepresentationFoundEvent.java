/*
 * Signals that no supported representation was found. The event holds only the type and timestamp
 * supplied by the caller, with no detail of which representations were rejected.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class NoSupportedRepresentationFoundEvent extends EventBase<NoSupportedRepresentationFoundEvent> implements PlayerEvent<NoSupportedRepresentationFoundEvent> {

    public NoSupportedRepresentationFoundEvent(EventType<NoSupportedRepresentationFoundEvent> type, Date date) {
        super(type, date);
    }
}
