// Stand-in for React Native's ReadableMap: a JavaScript object handed to native code, held as JSON.
// toString() is the map's JSON under the key "NativeMap", the form GarvalorSdkModule parses.
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadableMap {
    private final JSONObject map;

    public ReadableMap(JSONObject map) {
        this.map = map;
    }

    public double getDouble(String name) {
        try {
            return map.getDouble(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException("No number " + name, e);
        }
    }

    @Override
    public String toString() {
        return "{\"NativeMap\":" + map + "}";
    }
}
