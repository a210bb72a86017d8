/*
 * Carries a loaded-data player event and the current playback time. Here the time is held as a
 * String and returned exactly as the caller passed it.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class LoadedDataEvent extends EventBase<LoadedDataEvent> implements PlayerEvent<LoadedDataEvent> {

    private final String currentTime;

    public LoadedDataEvent(EventType<LoadedDataEvent> type, Date date, String currentTime) {
        super(type, date);
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
