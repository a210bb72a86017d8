/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): a plain script
 * object. Its getters answer the values the script put; "set" methods store their argument for
 * the matching getter.
 */
package com.pelmeria.standin;

import java.util.HashMap;
import java.util.Map;

public class PropertyScript extends Script {

    private final Map<String, Object> properties = new HashMap<>();

    public PropertyScript put(String getter, Object value) {
        properties.put(getter, value);
        return this;
    }

    @Override
    public Object call(String method, Object[] args) {
        if (method.startsWith("set") && args.length == 1) {
            properties.put("get" + method.substring(3), args[0]);
            return null;
        }
        if (!properties.containsKey(method)) {
            throw unknown(method);
        }
        return properties.get(method);
    }
}
