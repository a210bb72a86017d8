/*
 * Carries a success message as a player event, with the event type and timestamp supplied by the
 * caller. The message string is stored and returned exactly as passed.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class TelleZoSuccessEvent extends EventBase<TelleZoSuccessEvent> implements PlayerEvent<TelleZoSuccessEvent> {

    private final String message;

    public TelleZoSuccessEvent(EventType<TelleZoSuccessEvent> type, Date date, String message) {
        super(type, date);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
