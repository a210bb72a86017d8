// Stand-in for React Native's ReadableArray: a JavaScript array handed to native code, held as JSON.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;

public class ReadableArray {
    private final JSONArray array;

    public ReadableArray(JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    public ReadableMap getMap(int index) {
        try {
            return new ReadableMap(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException("No map at " + index, e);
        }
    }
}
