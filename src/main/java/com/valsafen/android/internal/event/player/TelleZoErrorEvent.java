/*
 * Carries a TelleZoException inside a player event whose type and timestamp are given by the
 * caller. The exception is kept and handed back unchanged from getError.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.error.TelleZoException;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class TelleZoErrorEvent extends EventBase<TelleZoErrorEvent> implements PlayerEvent<TelleZoErrorEvent> {

    private final TelleZoException error;

    public TelleZoErrorEvent(EventType<TelleZoErrorEvent> type, Date date, TelleZoException error) {
        super(type, date);
        this.error = error;
    }

    public TelleZoException getError() {
        return error;
    }
}
