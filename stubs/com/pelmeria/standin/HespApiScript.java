/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the player core's
 * HESP API. It answers from the player's state: a HESP source is live, its latency is the
 * distance from the live edge to the current time, and goLive seeks to the live edge.
 */
package com.pelmeria.standin;

import com.pelmeria.Runtime;
import com.valsafen.android.core.sbggen.player.hesp.HespApiBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class HespApiScript extends Script {

    private PlayerScript player;
    private Object latencyConfiguration;

    /**
     * Creates the HESP API bridge of a player the way the script does: through its generated
     * bridge class.
     */
    static Object createBridge(PlayerScript player) {
        HespApiBridge bridge = new HespApiBridge();
        ((HespApiScript) Runtime.getScript(bridge)).player = player;
        return bridge;
    }

    @Override
    public Object call(String method, Object[] args) {
        switch (method) {
            case "goLive":
                player.goLive();
                return null;
            case "isLive":
                return player.hasLiveSource();
            case "addEventListener":
            case "removeEventListener":
                return null;
            case "getCurrentLatency":
                return player.hasLiveSource() ? player.getLiveEdge() - player.getCurrentTime() : null;
            case "getCurrentServerLiveTime":
                return player.hasLiveSource() ? System.currentTimeMillis() / 1000.0 : null;
            case "getLatency":
                return latencyConfiguration;
            case "setLatency":
                latencyConfiguration = args[0];
                return null;
            case "getManifest":
                return json("src", player.getSrc());
            case "getMetrics":
                return json("latency", call("getCurrentLatency", new Object[0]));
            default:
                throw unknown(method);
        }
    }

    private static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
