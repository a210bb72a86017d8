package com.valsafen.mediacodec.bridge;

import com.valsafen.android.internal.util.Result;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Operations report failure through a Result carrying an error message rather than by throwing.
 */
public interface DrmSession {
    /**
     * Notified of outgoing license messages, key status changes and session closing.
     */
    interface EventsListener {
        void onMessage(String type, ByteBuffer message);
        void onKeysUpdated();
        void onClose();
    }

    int getId();
    Result<Void> generateRequest(int initDataID, byte[] initData);
    Result<Void> update(byte[] responseData);

    /**
     * Maps key ids to status strings.
     */
    Map<String, String> queryKeyStatus();

    /**
     * Remove a DRM session.
     * @return result containing error message if the operation was not successful
     */
    Result<Void> remove();

    /**
     * This will close a DRM session. To be called when the DRM session is no longer needed.
     * @return result containing error message if the operation was not successful
     */
    Result<Void> close();

    /**
     * Add an EventsListener
     * @param listener the listener to be added
     */
    void addEventsListener(EventsListener listener);

    /**
     * Remove an EventsListener
     * @param listener the listener to be removed
     */
    void removeEventsListener(EventsListener listener);
}
