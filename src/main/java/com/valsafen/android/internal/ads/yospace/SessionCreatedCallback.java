/*
 * Receives a newly created YoSpace session and reports it to the handler's init callback as
 * INITIALISED. It then delivers a copy of the original source description in which the chosen
 * YoSpace source is swapped for the session's player URL. The handler, original source and YoSpace
 * source are fixed at construction, so each instance serves one source request.
 */
package com.valsafen.android.internal.ads.yospace;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.internal.source.SourceDescriptionEditor;
import com.yospace.android.hls.analytic.Session;

class SessionCreatedCallback implements RequestCallback<Session> {

    final YoSpaceSessionHandler handler;
    final SourceDescription originalSource;
    final TypedSource yoSpaceSource;
    final RequestCallback callback;

    SessionCreatedCallback(
            YoSpaceSessionHandler handler,
            SourceDescription originalSource,
            TypedSource yoSpaceSource,
            RequestCallback callback) {
        this.handler = handler;
        this.originalSource = originalSource;
        this.yoSpaceSource = yoSpaceSource;
        this.callback = callback;
    }

    @Override
    public void handleResult(Session session) {
        // report the session as initialised
        handler.sessionInitCallback.onSessionInitDone(Session.State.INITIALISED);

        // The INITIALISED report above is made before this rewritten source reaches the caller.
        SourceDescription modifiedSource = SourceDescriptionEditor.createCopyWithOtherSource(originalSource, yoSpaceSource, session.getPlayerUrl());
        callback.handleResult(modifiedSource);
    }
}
