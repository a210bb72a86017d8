/*
 * Periodic state report for live playback, tagged MessageType.EVENTS, carrying playback position,
 * latency, pause state, network and buffer figures, and a batch of HespLiveEvent records. The
 * Builder writes straight into one request instance and build returns that instance, so each
 * report needs a fresh Builder.
 */
package com.valsafen.android.internal.hesp.live.model.analytics;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateChangeRequest extends HespLiveRequest {

    /**
     * A unique user identifier.
     */
    public String userId;

    /**
     * Whether the target stream is paused or not
     */
    public boolean paused;

    /**
     * the weighted average bandwidth.
     */
    public long weightedAverageBandwidth;

    /**
     * overall a round trip time
     */
    public long rtt;

    /**
     * weighted average buffer size.
     */
    public double weightedAverageBufferSize;

    /**
     * the latency of the user behind the stream.
     */
    public double latency;

    /**
     * the current playback time.
     */
    public double currentTime;

    /**
     * the list of events.
     */
    public List<HespLiveEvent> events;

    public PlayerStateChangeRequest() {
        super(MessageType.EVENTS);
    }

    public static class Builder {

        public final PlayerStateChangeRequest request;

        public Builder() {
            request = new PlayerStateChangeRequest();
        }

        /**
         * No copy is made; the caller receives the object the setters have been modifying.
         */
        public PlayerStateChangeRequest build() {
            return request;
        }

        public Builder setChannelId(String channelId) {
            request.channelId = channelId;
            return this;
        }

        public Builder setCurrentTime(double currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public Builder setEvents(List<HespLiveEvent> events) {
            // Copies the list, so events the caller adds or removes afterwards are not reflected
            // in this request; a null list makes the ArrayList constructor throw
            // NullPointerException.
            request.events = new ArrayList<>(events);
            return this;
        }

        public Builder setLatency(double latency) {
            request.latency = latency;
            return this;
        }

        public Builder setPaused(boolean paused) {
            request.paused = paused;
            return this;
        }

        /**
         * Stores into the rtt field; the setter name differs from the field name.
         */
        public Builder setRoundTripTime(long rtt) {
            request.rtt = rtt;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            request.sessionId = sessionId;
            return this;
        }

        public Builder setUserId(String userId) {
            request.userId = userId;
            return this;
        }

        /**
         * Unlike the double averages for buffer size and latency, bandwidth and round-trip time
         * are longs, so fractional values have to be rounded by the caller.
         */
        public Builder setWeightedAverageBandwidth(long weightedAverageBandwidth) {
            request.weightedAverageBandwidth = weightedAverageBandwidth;
            return this;
        }

        public Builder setWeightedAverageBufferSize(double weightedAverageBufferSize) {
            request.weightedAverageBufferSize = weightedAverageBufferSize;
            return this;
        }

    }

}
