package com.valsafen.mediacodec.util;

import java.nio.ByteBuffer;

/**
 * Receives the results of media buffer operations, keyed by the caller's callback id.
 */
public interface ListenerCallbackHelper {
    void callback(int id, String message);

    void callbackWithData(int id, String message, double duration, String mediaTypes, ByteBuffer buffer);
}
