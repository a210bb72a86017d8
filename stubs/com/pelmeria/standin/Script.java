/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the script object
 * bound to a bridge object.
 */
package com.pelmeria.standin;

public abstract class Script {

    /**
     * @return the script object for a bridge class: the player core, its HESP API, the content
     * protection registry, or else a plain object whose getters answer what the script set.
     */
    public static Script create(String bridgeClassName) {
        switch (bridgeClassName) {
            case "CoreContentPlayerBridge":
                return new PlayerScript();
            case "HespApiBridge":
                return new HespApiScript();
            case "NativeScriptTelleZoBridge":
                return new TelleZoScript();
            default:
                return new PropertyScript();
        }
    }

    public abstract Object call(String method, Object[] args);

    protected UnsupportedOperationException unknown(String method) {
        return new UnsupportedOperationException("The player script has no method " + method + " on " + getClass().getSimpleName());
    }
}
