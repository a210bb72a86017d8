/*
 * Carries the waiting player event typed PlayerEventTypes.WAITING. The playback position is held
 * as a String, not a double, and is returned exactly as given.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.WaitingEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class WaitingEventImpl extends EventBase<WaitingEvent> implements WaitingEvent {

    private final String currentTime;

    public WaitingEventImpl(Date date, String currentTime) {
        super(PlayerEventTypes.WAITING, date);
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
