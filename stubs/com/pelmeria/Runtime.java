/*
 * Stand-in for the JavaScript engine that runs the player core in the product. The engine and its
 * script ("player.bundle.js") are not part of the project, so each bridge object the project
 * registers through initInstance is bound to a small Java stand-in of its script counterpart
 * (package com.pelmeria.standin), chosen by the bridge class's name, and callJSMethod calls that
 * stand-in. Like the engine, the stand-ins answer on the main thread. They decode no media.
 */
package com.pelmeria;

import com.pelmeria.standin.Script;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class Runtime {

    private static volatile boolean initialized;
    private static final Map<Object, Script> scripts = Collections.synchronizedMap(new WeakHashMap<>());

    private Runtime() {
    }

    static void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Binds a new bridge object to a new script object.
     */
    public static void initInstance(Object bridge) {
        if (!initialized) {
            throw new IllegalStateException("The JavaScript runtime is not initialized.");
        }
        scripts.put(bridge, Script.create(bridge.getClass().getSimpleName()));
    }

    /**
     * Calls the named method of the bridge object's script object.
     */
    public static Object callJSMethod(Object bridge, String method, Class<?> returnType, Object[] args) {
        return getScript(bridge).call(method, args);
    }

    public static Script getScript(Object bridge) {
        Script script = scripts.get(bridge);
        if (script == null) {
            throw new IllegalStateException("No script object for " + bridge.getClass().getName());
        }
        return script;
    }
}
