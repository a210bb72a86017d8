/*
 * Carries a provisioning result back into the manager's MediaDrm. On success the response goes to
 * the MediaDrm that the manager holds at that moment, then the wrapped callback gets
 * onSuccess(null). A transport failure, or any exception while installing the response, becomes a
 * CONTENT_PROTECTION_ERROR.
 */
package app.drm;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.core.player.Callback;
import com.valsafen.mediacodec.drm.widevine.LicenseRequestThread;

class ProvisionCallbackAdapter implements LicenseRequestThread.LicenseCallback {
    final DrmSessionManager manager;
    final Callback callback;

    ProvisionCallbackAdapter(DrmSessionManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(byte[] response) {
        try {
            manager.mediaDrm.provideProvisionResponse(response);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, e.getMessage());
        }
    }

    @Override
    public void onFailure(String message) {
        callback.onError(ErrorCode.CONTENT_PROTECTION_ERROR, message);
    }
}
