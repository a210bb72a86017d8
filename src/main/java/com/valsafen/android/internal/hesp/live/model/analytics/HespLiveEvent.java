/*
 * Plain data record for one live-playback analytics event, filled field by field through its
 * Builder; a list of these is what PlayerStateChangeRequest carries in its events field.
 */
package com.valsafen.android.internal.hesp.live.model.analytics;

public class HespLiveEvent {

    public double currentTime;
    public double latency;
    public HespLiveEventType type;
    public Object value;

    public static class Builder {

        public final HespLiveEvent event;

        public Builder() {
            event = new HespLiveEvent();
        }

        /**
         * Returns the same instance the setters wrote to, not a copy, so calling a setter after
         * build still changes the returned event.
         */
        public HespLiveEvent build() {
            return event;
        }

        public Builder setCurrentTime(double currentTime) {
            event.currentTime = currentTime;
            return this;
        }

        public Builder setLatency(double latency) {
            event.latency = latency;
            return this;
        }

        public Builder setType(HespLiveEventType type) {
            event.type = type;
            return this;
        }

        public Builder setValue(Object value) {
            event.value = value;
            return this;
        }

    }

}
