/*
 * Wraps a ValsaFenException in a player error event typed PlayerEventTypes.ERROR, with a timestamp
 * given by the caller. The exception is stored and returned as is, so a null exception gives a
 * null from getErrorObject.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class ErrorEventImpl extends EventBase<ErrorEvent> implements ErrorEvent {

    private final ValsaFenException errorObject;

    public ErrorEventImpl(Date date, ValsaFenException errorObject) {
        super(PlayerEventTypes.ERROR, date);
        this.errorObject = errorObject;
    }

    @Override
    public ValsaFenException getErrorObject() {
        return errorObject;
    }
}
