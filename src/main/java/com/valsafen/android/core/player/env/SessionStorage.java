package com.valsafen.android.core.player.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Text properties kept for as long as the application runs, readable from any thread.
 */
public class SessionStorage {

    private final Map<String, String> properties = new ConcurrentHashMap<>();

    /**
     * @return the property's value, or null when it is not set.
     */
    public String getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public void clearProperty(String key) {
        properties.remove(key);
    }
}
