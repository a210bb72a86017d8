/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the player core's
 * registry of content protection integrations, which accepts the registration of each integration.
 */
package com.pelmeria.standin;

public class TelleZoScript extends Script {

    @Override
    public Object call(String method, Object[] args) {
        if (method.equals("registerTelleZoIntegration")) {
            return null;
        }
        throw unknown(method);
    }
}
