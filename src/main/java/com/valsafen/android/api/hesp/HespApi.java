package com.valsafen.android.api.hesp;

import org.json.JSONObject;

/**
 * The player's HESP controls: the live state, the latency it aims at and the one it has, and a jump
 * to the live edge. The player core implements it (HespApiBridge).
 */
public interface HespApi {

    /**
     * Listens to the HESP API's events.
     */
    interface EventListener {
    }

    void goLive();

    boolean isLive();

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    /**
     * @return the current latency in seconds, or null when there is none.
     */
    Double getCurrentLatency();

    /**
     * @return the server's live time in seconds, or null when there is none.
     */
    Double getCurrentServerLiveTime();

    HespLatencyConfiguration getLatency();

    void setLatency(HespLatencyConfiguration latencyConfiguration);

    JSONObject getManifest();

    JSONObject getMetrics();
}
