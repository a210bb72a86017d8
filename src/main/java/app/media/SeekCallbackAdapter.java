/*
 * Forwards one seek's outcome to the shared callback helper under the caller's id, passing null on
 * completion and the error message on failure.
 */
package app.media;

import com.valsafen.mediacodec.util.SeekCallBack;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

class SeekCallbackAdapter implements SeekCallBack {
    final int callbackId;

    SeekCallbackAdapter(MediaControllerImpl mci, int callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public void onSeekComplete() {
        SharedCallbackHelper.getSharedListenerHelper().callback(callbackId, null);
    }

    @Override
    public void onSeekError(String errorMessage) {
        SharedCallbackHelper.getSharedListenerHelper().callback(callbackId, errorMessage);
    }
}
