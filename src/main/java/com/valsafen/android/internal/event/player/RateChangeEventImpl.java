/*
 * Carries a rate-change player event typed PlayerEventTypes.RATECHANGE, with the playback position
 * and the new playback rate. Both doubles are stored as passed, with no check on sign or range.
 */
package com.valsafen.android.internal.event.player;

import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.RateChangeEvent;
import com.valsafen.android.internal.event.EventBase;
import java.util.Date;

public class RateChangeEventImpl extends EventBase<RateChangeEvent> implements RateChangeEvent {

    private final double currentTime;
    private final double playbackRate;

    /**
     * Position comes before rate, so swapping these two doubles at a call site still compiles but
     * puts each value in the other field.
     */
    public RateChangeEventImpl(Date date, double currentTime, double playbackRate) {
        super(PlayerEventTypes.RATECHANGE, date);
        this.currentTime = currentTime;
        this.playbackRate = playbackRate;
    }

    @Override
    public double getCurrentTime() {
        return currentTime;
    }

    @Override
    public double getPlaybackRate() {
        return playbackRate;
    }
}
