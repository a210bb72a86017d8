/*
 * Keeps a Java-side copy of the player's VR direction, stereo flag, vertical field of view and
 * state, matching the JavaScript object referenced as "player.vr". The setters update the cached
 * field and send the new value to JavaScript through the bridge. Event processors, registered on
 * the dispatcher during construction, overwrite direction, stereo and state whenever the
 * JavaScript side reports a change. Getters only read the cached fields and never query
 * JavaScript, and listener registration is forwarded to the shared dispatcher along with this
 * object.
 */
package com.valsafen.android.internal.vr;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.vr.VREvent;
import com.valsafen.android.api.event.vr.VREventTypes;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.vr.VRDirection;
import com.valsafen.android.api.vr.VRState;
import com.valsafen.android.internal.event.EventListenerHandler;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.Json;
import com.valsafen.android.internal.util.litedata.json.JsonObjectWrapper;

public class PlayerVR implements VR, EventListenerHandler<VREvent> {

    private final PlayerEventDispatcher playerEventDispatcher;
    private final JavaScriptBridge javaScript;
    /**
     * Starts at 0.0 and changes only through setVerticalFOV, because no event processor updates
     * it.
     */
    private double verticalFOV;
    /**
     * Starts as (0, 0, 0) from the constructor and is replaced by setDirection or by
     * DIRECTIONCHANGE events.
     */
    private VRDirection direction;
    private boolean stereo = false;
    /**
     * Stays UNAVAILABLE until a STATECHANGE event arrives, because there is no setter for it.
     */
    private VRState state = VRState.UNAVAILABLE;
    /**
     * Prefix of every JavaScript statement this class builds, for example "player.vr.stereo =
     * true".
     */
    private String PLAYER_VR_JS = "player.vr";

    public PlayerVR(final PlayerEventDispatcher playerEventDispatcher,
                    final JavaScriptBridge javaScript) {
        this.playerEventDispatcher = playerEventDispatcher;
        this.javaScript = javaScript;
        this.direction = new VRDirection(0d, 0d, 0d);
        // Processors are registered here, so change events arriving any time after construction
        // already update the fields.
        registerEventProcessors();
    }


    @Override
    public <T extends VREvent> void addEventListener(EventType<T> eventType,
                                                     EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this, eventType, listener);
    }

    @Override
    public VRDirection getDirection() {
        return direction;
    }

    @Override
    public String getJsRef() {
        return PLAYER_VR_JS;
    }

    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public VRState getState() {
        return state;
    }

    @Override
    public boolean getStereo() {
        return stereo;
    }

    @Override
    public double getVerticalFOV() {
        return verticalFOV;
    }

    @Override
    public <T extends VREvent> void removeEventListener(EventType<T> type,
                                                        EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public void setDirection(VRDirection direction) {
        // A null direction is ignored, and neither the cache nor JavaScript changes.
        if (direction == null) {
            return;
        }
        this.direction = direction;
        // The whole direction object is serialized to JSON and assigned to the JavaScript property
        // in a single statement.
        javaScript.execute(getJsRef() + ".direction = " + Json.toJson(direction));
    }


    @Override
    public void setStereo(boolean stereo) {
        // JavaScript is told first and the field is set afterwards, and the boolean is written as
        // the literal text true or false.
        javaScript.execute(PLAYER_VR_JS + ".stereo = " + stereo);
        this.stereo = stereo;
    }

    @Override
    public void setVerticalFOV(double verticalFOV) {
        // Accepts 0 to 180 inclusive. A value of 190 or -1 is silently dropped, while 180 is
        // cached and sent as "player.vr.verticalFOV = 180.0" by Java's double-to-string
        // conversion.
        if (verticalFOV < 0 || verticalFOV > 180) {
            return;
        }
        this.verticalFOV = verticalFOV;
        javaScript.execute(getJsRef() + ".verticalFOV = " + verticalFOV);
    }

    /**
     * Each processor reads one key from the event data and replaces the matching field wholesale.
     */
    private void registerEventProcessors() {

        playerEventDispatcher.addEventProcessor(this, VREventTypes.DIRECTIONCHANGE, new EventProcessor() {
            @Override
            public void handle(final Event event, final JsonObjectWrapper data) {
                // The direction is rebuilt from the "direction" entry of the event data.
                direction = JsUtils.parseObjectFromLiteData(data, "direction",
                        VRDirection.class);
            }
        });

        playerEventDispatcher.addEventProcessor(this, VREventTypes.STEREOCHANGE, new EventProcessor() {
            @Override
            public void handle(final Event event, final JsonObjectWrapper data) {
                // Reads the "stereo" entry as a boolean.
                stereo = JsUtils.extractBooleanFromLiteData(data, "stereo");
            }
        });

        playerEventDispatcher.addEventProcessor(this, VREventTypes.STATECHANGE, new EventProcessor() {
            @Override
            public void handle(final Event event, final JsonObjectWrapper data) {
                // The "state" entry is parsed into a VRState.
                state = JsUtils.parseObjectFromLiteData(data, "state",
                        VRState.class);
            }
        });
    }



}
