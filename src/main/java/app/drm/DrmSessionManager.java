/*
 * Keeps one Widevine MediaDrm instance and the list of sessions opened on it. openSession creates
 * the MediaDrm on first use and registers this class for DRM events. It then opens a session
 * paired with a MediaCrypto, and if the device is not provisioned it provisions first and retries.
 * dispatchRequestEvent decides whether new DRM info needs a DrmRequestEvent, using the key IDs the
 * open sessions already hold. Each session removes itself from the list when it closes, and
 * closeAllSessions releases the MediaDrm so the next openSession builds a new one.
 */
package app.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.os.Build;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.core.player.Callback;
import com.valsafen.mediacodec.bridge.DrmController;
import com.valsafen.mediacodec.bridge.DrmSession;
import com.valsafen.mediacodec.drm.widevine.DrmInfo;
import com.valsafen.mediacodec.drm.widevine.LicenseRequestThread;
import com.valsafen.mediacodec.drm.widevine.WidevineDrmSession;
import com.valsafen.mediacodec.drm.widevine.WidevinePsshUtil;
import com.valsafen.mediacodec.event.DrmRequestEvent;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrmSessionManager implements DrmController, MediaDrm.OnEventListener, DrmRequestEventHelper {
    /**
     * Filled by openNewSession and emptied by each session's onClose listener; the synchronized
     * methods read and change it under this object's lock.
     */
    private final List<WidevineDrmSession> sessions;
    /**
     * Package-private so ProvisionCallbackAdapter can pass the provisioning response to it; null
     * before the first openSession and after closeAllSessions.
     */
    MediaDrm mediaDrm  = null;
    private final EventDispatcher eventDispatcher;
    private final AVSynchronizer synchronizer;

    /**
     * Local number handed to each new WidevineDrmSession; it goes up by one per opened session and
     * closeAllSessions does not reset it.
     */
    private int nextSessionId = 0;
    /**
     * Last non-empty DrmInfo accepted; null until the first one arrives.
     */
    private DrmInfo currentDrmInfo;

    public DrmSessionManager(AVSynchronizer synchronizer, EventDispatcher eventDispatcher) {
        this.sessions = new ArrayList<>();
        this.currentDrmInfo = null;
        this.synchronizer = synchronizer;
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * An event is dispatched only when the key ID is held by no open session and differs from the
     * current info's key ID. Example: key A arrives first and an event is sent; A again arrives
     * before a session exists and the equality check suppresses it; B arrives while some session
     * holds B, so only currentDrmInfo changes.
     */
    @Override
    public synchronized void dispatchRequestEvent(DrmInfo info) {
        // If there are no DRM parameters, return silently.
        if (info.isEmpty()) return;

        // If we already have a session...
        if (currentDrmInfo != null) {
            // If the session keys are already among the existing sessions, return silently.
            for (WidevineDrmSession session : sessions) {
                // In both early returns currentDrmInfo is still replaced, so later comparisons use
                // the newest info.
                if (session.hasKeyId(info.getDrmKeyId())) {
                    this.currentDrmInfo = info;
                    return;
                }
            }
            // If the session is still the same, return silently
            if (Arrays.equals(info.getDrmKeyId(), currentDrmInfo.getDrmKeyId())) {
                this.currentDrmInfo = info;
                return;
            }
        }

        // Clean up sessions > 20
        if (sessions.size() > 20) {
            // Only the first session in the list, the oldest still open, is closed, and only once
            // the list holds 21 or more.
            sessions.get(0).close();
        }

        // Set before dispatching so a repeat of the same key ID during the request stops at the
        // equality check above.
        currentDrmInfo = info;
        eventDispatcher.dispatchEvent(new DrmRequestEvent(info));
    }

    @Override
    public synchronized void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
        // Key events are acted on here only below API 23; from 23 on, key status changes arrive
        // through the listener registered in openSession.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WidevineDrmSession session = findSessionById(sessionId);
            if (session != null) {
                switch (event) {
                    case MediaDrm.EVENT_KEY_REQUIRED:
                        break;
                    case MediaDrm.EVENT_KEY_EXPIRED:
                        // An expired key renews its session; every other event type is ignored.
                        session.renewSession();
                        break;
                    case MediaDrm.EVENT_PROVISION_REQUIRED:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The callback gets either a session or a CONTENT_PROTECTION_ERROR; on the provisioning path
     * this happens later, from the LicenseRequestThread result.
     */
    @Override
    public void openSession(String keySystem, Callback<DrmSession> callback) {
        if (mediaDrm == null) {
            try {
                // If construction or listener setup throws, mediaDrm may stay null and the next
                // openSession call tries again.
                mediaDrm = new MediaDrm(WidevinePsshUtil.WIDEVINE_SYSTEM_ID);
                mediaDrm.setOnEventListener(this);
                // API 23 is Android M, the level that added key status listeners.
                if (Build.VERSION.SDK_INT >= 23) {
                    mediaDrm.setOnKeyStatusChangeListener(new MediaDrm.OnKeyStatusChangeListener() {
                        @Override
                        public void onKeyStatusChange(MediaDrm md, byte[] sessionId, List<MediaDrm.KeyStatus> keyStatusList, boolean hasNewUsableKey) {
                            // The session is looked up by the content of its ID, so events for
                            // sessions already removed from the list are dropped.
                            WidevineDrmSession session = findSessionById(sessionId);
                            if (session != null) {
                                session.updateKeyStatuses(keyStatusList);
                            }
                        }
                    }, null);
                }
            } catch (Exception e) {
                callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, "Media Drm request error");
                return;
            }
        }

        try {
            WidevineDrmSession session = openNewSession();
            callback.onSuccess(session);
        } catch (NotProvisionedException e) {
            // Provisioning required.
            ProvisionCallbackAdapter adapter = new ProvisionCallbackAdapter(this, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    this.retryOpen();
                }

                public void retryOpen() {
                    try {
                        WidevineDrmSession session = openNewSession();
                        callback.onSuccess(session);
                    } catch (Exception ex) {
                        callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, ex.getMessage());
                    }
                }

                @Override
                public void onError(ErrorCode code, String description) {
                    callback.onError(code, description);
                }
            });
            // Provisioning: the MediaDrm request's default URL and data go to a
            // LicenseRequestThread, which reports to the adapter. The adapter installs the
            // response and then calls onSuccess above, which retries opening exactly once. A
            // second failure, including another NotProvisionedException, goes to the caller's
            // error callback without provisioning again.
            try {
                MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
                LicenseRequestThread thread = new LicenseRequestThread(adapter, request.getDefaultUrl(), request.getData());
                thread.start();
            } catch (Exception ex) {
                callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, ex.getMessage());

            }
        } catch (Exception e) {
            // Covers the other checked failures of openNewSession, such as ResourceBusyException
            // and MediaCryptoException.
            callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, e.getMessage());
        }
    }

    /**
     * Requires mediaDrm to be non-null. If MediaCrypto creation fails, the freshly opened DRM
     * session is closed before rethrowing, so its ID is not left open.
     */
    private synchronized WidevineDrmSession openNewSession() throws ResourceBusyException, NotProvisionedException, MediaCryptoException {
        byte[] sessionId = mediaDrm.openSession();
        MediaCrypto crypto;
        try {
            crypto = new MediaCrypto(WidevinePsshUtil.WIDEVINE_SYSTEM_ID, sessionId);
        } catch (MediaCryptoException e) {
            mediaDrm.closeSession(sessionId);
            throw e;
        }
        final WidevineDrmSession session = new WidevineDrmSession(mediaDrm, sessionId, crypto, nextSessionId++, synchronizer);
        // This listener keeps the list in step with open sessions; the cleanup in
        // dispatchRequestEvent and closeAllSessions depend on close() firing onClose.
        session.addEventsListener(new DrmSession.EventsListener() {
            @Override
            public void onMessage(String type, ByteBuffer response) {}

            @Override
            public void onKeysUpdated() {}

            @Override
            public void onClose() {
                sessions.remove(session);
            }
        });
        sessions.add(session);
        return session;
    }

    /**
     * Searches in list order, oldest first: first for another session holding the key, then for
     * any other complete session; returns null if neither exists.
     */
    public synchronized WidevineDrmSession findOtherSession(byte[] keyId, WidevineDrmSession skipSession) {
        for (WidevineDrmSession session : sessions) {
            if (session != skipSession && session.hasKeyId(keyId)) {
                return session;
            }
        }
        for (WidevineDrmSession session : sessions) {
            if (session != skipSession && session.isComplete()) {
                return session;
            }
        }
        return null;
    }

    public synchronized WidevineDrmSession findSessionById(byte[] sessionId) {
        for (WidevineDrmSession session : sessions) {
            // Arrays.equals compares the ID bytes, because the array passed in is usually a
            // different instance from the stored one.
            if (Arrays.equals(session.getSessionId(), sessionId)) {
                return session;
            }
        }
        return null;
    }

    public void closeAllSessions() {
        // Each close removes its session from the list, so the loop walks a copy.
        for (WidevineDrmSession session : new ArrayList<>(sessions)) {
            session.close();
        }
        // Clears any session whose close did not remove it through onClose.
        sessions.clear();
        if (mediaDrm != null) {
            // After release the field is nulled, so the next openSession creates a new MediaDrm
            // and registers the listeners again.
            mediaDrm.release();
            mediaDrm = null;
        }
    }
}
