/*
 * Wraps one platform MediaDrm session and its MediaCrypto behind DrmSession. generateRequest reads
 * key ids from the PSSH init data, asks MediaDrm for a license request and passes it to listeners
 * as a "license-request" message. update then feeds the license response back, marks keys
 * available and calls synchronizer.drmStart. updateKeyStatuses maps platform status codes to
 * strings for queryKeyStatus and renews the session when a key expires. close ends the session and
 * notifies listeners; mediaDrm is null afterwards, so the object must not be used again.
 */
package com.valsafen.mediacodec.drm.widevine;

import android.media.MediaCrypto;
import android.media.MediaDrm;

import com.valsafen.android.internal.util.Result;
import com.valsafen.android.internal.util.ResultImpl;
import org.mp4parser.boxes.iso23001.part7.ProtectionSystemSpecificHeaderBox;
import org.mp4parser.tools.UUIDConverter;
import com.valsafen.mediacodec.bridge.DrmSession;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class WidevineDrmSession implements DrmSession {
    private MediaDrm mediaDrm;
    private byte[] sessionId;

    /**
     * Holds the key ids from the latest generateRequest. hasKeyId matches against them, and remove
     * clears them.
     */
    private List<UUID> keyIds = new ArrayList<>();
    private final int sessionNumber;
    private final AVSynchronizer synchronizer;

    private final List<EventsListener> eventsListeners = new ArrayList<>();
    private final Map<String, String> keyStatuses = new HashMap<>();
    private MediaCrypto mediaCrypto;
    /**
     * Set by update once a key response has been accepted, and cleared by remove and renewSession.
     * It gates both hasKeyId and updateKeyStatuses.
     */
    private boolean keysAvailable = false;

    public WidevineDrmSession(MediaDrm mediaDrm,
                              byte[] sessionId,
                              MediaCrypto crypto,
                              int sessionNumber,
                              AVSynchronizer syn) {
        this.mediaDrm = mediaDrm;
        this.sessionId = sessionId;
        this.sessionNumber = sessionNumber;
        synchronizer = syn;
        mediaCrypto = crypto;
    }

    /**
     * Converts the raw id to a UUID and compares it with each known key id. The result stays false
     * until keys are available, even if the id is listed.
     */
    public boolean hasKeyId(byte[] keyId) {
        if (!keysAvailable || keyIds.isEmpty()) {
            return false;
        }

        UUID uuid = UUIDConverter.convert(keyId);
        for (UUID key: keyIds) {
            if (key.equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addEventsListener(EventsListener listener) {
        eventsListeners.add(listener);
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * True only when keys are loaded and the key id list is empty, e.g. when the PSSH yielded no
     * key ids.
     */
    public synchronized boolean isComplete() {
        return keysAvailable && keyIds.isEmpty();
    }

    @Override
    public Result<Void> close() {
        // Listeners get onClose after the fields are nulled and are then dropped, so none of them
        // receives later events.
        mediaDrm.closeSession(sessionId);
        sessionId = null;
        mediaCrypto = null;
        mediaDrm = null;
        for (EventsListener listener: eventsListeners) {
            listener.onClose();
        }
        eventsListeners.clear();
        return new ResultImpl<>(null, null);
    }

    public boolean isKeysAvailable() {
        return keysAvailable;
    }

    /**
     * Acts only while keys are available. It swaps in a fresh MediaDrm session and MediaCrypto and
     * leaves a single status entry with an empty key id: "expired" on success, or "internal-error"
     * if reopening throws. Listeners are notified after the lock is released.
     */
    public void renewSession() {
        boolean isRenewed = false;
        synchronized (this) {
            if (keysAvailable) {
                keysAvailable = false;
                try {
                    mediaDrm.closeSession(sessionId);
                    // The session id and MediaCrypto are replaced (the old one released), so
                    // callers must fetch getMediaCrypto again after a renewal.
                    mediaCrypto.release();
                    sessionId = mediaDrm.openSession();
                    mediaCrypto = new MediaCrypto(WidevinePsshUtil.WIDEVINE_SYSTEM_ID, sessionId);
                    keyStatuses.clear();
                    keyStatuses.put("", "expired");
                } catch (Exception ex) {
                    keyStatuses.clear();
                    keyStatuses.put("", "internal-error");
                }
                // Set even when reopening failed, so listeners still receive onKeysUpdated and can
                // read the internal-error status.
                isRenewed = true;
            }
        }
        if (isRenewed) {
            for (EventsListener listener : eventsListeners) {
                listener.onKeysUpdated();
            }
        }
    }

    @Override
    public Result<Void> generateRequest(int initDataId, byte[] initData) {
        // Statuses from any earlier request are dropped before the new request is built.
        keyStatuses.clear();
        try {
            ProtectionSystemSpecificHeaderBox pssh = WidevinePsshUtil.parsePssh(initData);
            // Replaces the key id list with the ids in the new init data, so hasKeyId reflects
            // only the latest request.
            keyIds = WidevinePsshUtil.extractKeyIds(pssh);
            // Requests a streaming key with no MIME type or optional parameters. Any parse or
            // MediaDrm exception becomes a failed Result that carries the exception's message.
            MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(sessionId, initData, null, MediaDrm.KEY_TYPE_STREAMING, null);

            byte[] licenseRequest = request.getData();
            for (EventsListener listener: eventsListeners) {
                listener.onMessage("license-request", ByteBuffer.wrap(licenseRequest));
            }
            return new ResultImpl<>(null, null);
        } catch (Exception ex) {
            return new ResultImpl<>(null, ex.getMessage());
        }
    }

    @Override
    public int getId () {
        return sessionNumber;
    }

    @Override
    public Map<String, String> queryKeyStatus() {
        // Returns a copy, so callers cannot change the internal map.
        return new HashMap<>(keyStatuses);
    }

    @Override
    public Result<Void> remove() {
        // Forgets the loaded keys locally before asking MediaDrm to drop them from the session.
        keysAvailable = false;
        keyIds.clear();
        mediaDrm.removeKeys(sessionId);
        return new ResultImpl<>(null, null);
    }

    @Override
    public void removeEventsListener(EventsListener listener) {
        eventsListeners.remove(listener);
    }

    @Override
    synchronized public Result<Void> update(byte[] responseData) {
        try {
            // keysAvailable is set and drmStart is called only if both MediaDrm calls succeed. An
            // exception leaves the state unchanged and returns its message.
            mediaDrm.provideKeyResponse(sessionId, responseData);
            mediaDrm.queryKeyStatus(sessionId);
            keysAvailable = true;
            synchronizer.drmStart();
            return new ResultImpl<>(null, null);
        } catch (Exception ex) {
            return new ResultImpl<>(null, ex.getMessage());
        }
    }

    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }

    /**
     * Ignored until update has succeeded. Each key id's bytes are decoded as UTF-8 to form the map
     * key. Both usable-in-future and pending map to "status-pending", and codes not listed below
     * are skipped.
     */
    public void updateKeyStatuses(List<MediaDrm.KeyStatus> infoList) {
        if (!keysAvailable) {
            return;
        }

        for (MediaDrm.KeyStatus info : infoList) {
            String keySystemKeyId = new String(info.getKeyId(), StandardCharsets.UTF_8);
            String keyStatus = null;
            switch (info.getStatusCode()) {
                case MediaDrm.KeyStatus.STATUS_USABLE:
                    keyStatus = "usable";
                    break;
                case MediaDrm.KeyStatus.STATUS_EXPIRED:
                    keyStatus = "expired";
                    break;
                case MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED:
                    keyStatus = "output-restricted";
                    break;
                case MediaDrm.KeyStatus.STATUS_PENDING:
                    keyStatus = "status-pending";
                    break;
                case MediaDrm.KeyStatus.STATUS_INTERNAL_ERROR:
                    keyStatus = "internal-error";
                    break;
                case MediaDrm.KeyStatus.STATUS_USABLE_IN_FUTURE:
                    keyStatus = "status-pending";
                    break;
            }
            if (keyStatus != null) {
                // The first expired key stops the loop and triggers renewSession. That call clears
                // any entries already recorded here, and keys later in the list are never
                // recorded.
                if (info.getStatusCode() == MediaDrm.KeyStatus.STATUS_EXPIRED) {
                    // renewSession notifies the listeners itself
                    renewSession();
                    return;
                }
                keyStatuses.put(keySystemKeyId, keyStatus);
            }
        }
        for (EventsListener listener: eventsListeners) {
            listener.onKeysUpdated();
        }
    }
}
