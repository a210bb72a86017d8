/*
 * Carries a volume-change player event typed PlayerEventTypes.VOLUMECHANGE, with the playback
 * position and the new volume. Both doubles are stored as passed, with no range check on the
 * volume.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.VolumeChangeEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class VolumeChangeEventImpl extends EventBase<VolumeChangeEvent> implements VolumeChangeEvent {

    private final double currentTime;
    private final double volume;

    public VolumeChangeEventImpl(Date date, double currentTime, double volume) {
        super(PlayerEventTypes.VOLUMECHANGE, date);
        this.currentTime = currentTime;
        this.volume = volume;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public double getVolume() {
        return volume;
    }
}
