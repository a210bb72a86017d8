/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the player core's
 * registry of content protection integrations, which keeps the key system of each integration id.
 */
package com.pelmeria.standin;

import java.util.HashMap;
import java.util.Map;

public class TelleZoScript extends Script {

    private final Map<String, String> keySystemsById = new HashMap<>();

    @Override
    public Object call(String method, Object[] args) {
        if (method.equals("registerTelleZoIntegration")) {
            keySystemsById.put((String) args[0], (String) args[1]);
            return null;
        }
        throw unknown(method);
    }
}
