package com.valsafen.android.api.tellezo;

/**
 * The key systems a content protection integration can serve; {@link #toString()} is the key
 * system's name.
 */
public enum KeySystemId {
    WIDEVINE("widevine"),
    PLAYREADY("playready");

    private final String id;

    KeySystemId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
