package com.valsafen.android.api.cast.chromecast;

/**
 * Told by the cast integration about its connection to the receiver.
 */
public interface ChromecastConnectionCallback {
}
