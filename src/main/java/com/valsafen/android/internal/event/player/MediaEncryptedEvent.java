/*
 * Reports that encrypted media was met, carrying the playback position, the init data and the init
 * data type. The two strings are stored and returned unchanged; nothing here parses or checks
 * them.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class MediaEncryptedEvent extends EventBase<MediaEncryptedEvent> implements PlayerEvent<MediaEncryptedEvent> {

    private final double currentTime;
    private final String initDataType;
    private final String initData;

    /**
     * The event type and timestamp come from the caller, as in the other constructors in this
     * package that take an EventType.
     */
    public MediaEncryptedEvent(EventType<MediaEncryptedEvent> type, Date date, double currentTime, String initDataType, String initData) {
        super(type, date);
        this.currentTime = currentTime;
        this.initDataType = initDataType;
        this.initData = initData;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public String getInitDataType() {
        return initDataType;
    }

    public String getInitData() {
        return initData;
    }
}
