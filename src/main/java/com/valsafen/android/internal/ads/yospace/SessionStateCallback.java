/*
 * Forwards a session state to the handler's init callback, then hands null to the wrapped
 * callback. With the handler's fallback wrapper, null means the original, unrewritten source is
 * used.
 */
package com.valsafen.android.internal.ads.yospace;

import com.valsafen.android.api.player.RequestCallback;
import com.yospace.android.hls.analytic.Session;

class SessionStateCallback implements RequestCallback<Session.State> {

    final YoSpaceSessionHandler handler;
    final RequestCallback callback;

    SessionStateCallback(YoSpaceSessionHandler handler, RequestCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void handleResult(Session.State selectedState) {
        handler.sessionInitCallback.onSessionInitDone(selectedState);
        callback.handleResult(null);
    }
}
