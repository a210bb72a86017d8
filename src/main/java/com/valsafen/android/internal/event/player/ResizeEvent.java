/*
 * Carries a resize player event typed PlayerEventTypes.RESIZE, with the playback position and the
 * new width and height as ints. The sizes are stored as passed, so zero or negative values are not
 * rejected.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class ResizeEvent extends EventBase<ResizeEvent> implements PlayerEvent<ResizeEvent> {

    private final double currentTime;
    private final int width;
    private final int height;

    public ResizeEvent(Date date, double currentTime, int width, int height) {
        super(PlayerEventTypes.RESIZE, date);
        this.currentTime = currentTime;
        this.width = width;
        this.height = height;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
