/*
 * Turns an incoming source description into the one the player should load. Each new source first
 * tears down the previous session. When a typed source carries a YoSpace SSAI description, a new
 * session is started through SessionManager, and the caller gets either the session-rewritten
 * source or the original. Otherwise the caller gets the original at once. One YoSpaceUiBridge,
 * registered at construction, is shared with every session manager.
 */
package com.valsafen.android.internal.ads.yospace;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.ssai.SsaiDescription;
import com.valsafen.android.api.source.ssai.YoSpaceDescription;
import com.valsafen.android.internal.ads.yospace.session.SessionInitCallback;
import com.valsafen.android.internal.ads.yospace.session.SessionManager;
import com.valsafen.android.internal.player.NoOpPlayer;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.yospace.android.hls.analytic.Session;

/**
 * Creates a YoSpace session for sources that carry a YoSpace SSAI description.
 */
public class YoSpaceSessionHandler {
    private SessionManager sessionManager;
    private NoOpPlayer player;
    private final JavaScriptBridge javascript;
    /**
     * Package-visible so SessionCreatedCallback and SessionStateCallback can report init results
     * through it.
     */
    final SessionInitCallback sessionInitCallback;
    private final YoSpaceUiBridge uiBridge;

    public YoSpaceSessionHandler(NoOpPlayer player, JavaScriptBridge javascript, SessionInitCallback sessionInitCallback) {
        this.player = player;
        this.javascript = javascript;
        this.sessionInitCallback = sessionInitCallback;

        uiBridge = new YoSpaceUiBridge(javascript);
        // Registered under "yoSpaceClickTracker" so script can call this bridge's reportAdClick.
        javascript.addJavaScriptInterface(uiBridge, "yoSpaceClickTracker");
    }

    public void destroySession() {
        if (sessionManager != null) {
            sessionManager.destroy();
        }
    }

    /**
     * Precondition: handleNewSource must already have created a session manager, or sessionManager
     * is null here.
     */
    public Session getSession() {
        return sessionManager.getSession();
    }

    public void handleNewSource(final SourceDescription originalSource, final RequestCallback<SourceDescription> callback) {
        // Runs for every source, including null and non-YoSpace ones, so the previous session
        // manager is destroyed whatever comes next.
        destroySession();

        boolean hasYoSpaceSource = originalSource != null && findYoSpaceSource(originalSource) != null;
        if (hasYoSpaceSource) {
            // falls back to the original source when no modified source is delivered
            RequestCallback<SourceDescription> multiCallback = new RequestCallback<SourceDescription>() {
                @Override
                public void handleResult(SourceDescription sd) {
                    // Example: SessionStateCallback passes null, so the caller gets
                    // originalSource; SessionCreatedCallback passes the rewritten copy, which is
                    // forwarded unchanged.
                    if (sd != null) {
                        callback.handleResult(sd);
                    } else {
                        callback.handleResult(originalSource);
                    }
                }
            };

            TypedSource yoSpaceSource = findYoSpaceSource(originalSource);
            if (yoSpaceSource != null) {
                sessionManager = SessionManager.create(player, yoSpaceSource, uiBridge);
                sessionManager.createSession(
                        new SessionCreatedCallback(this, originalSource, yoSpaceSource, multiCallback),
                        new SessionStateCallback(this, multiCallback)
                );
            } else {
                multiCallback.handleResult(null);
            }
        } else {
            callback.handleResult(originalSource);
        }
    }

    /**
     * Returns the first typed source, in list order, whose SSAI description is a
     * YoSpaceDescription, or null when the list is empty or none has one.
     */
    private TypedSource findYoSpaceSource(SourceDescription sourceDescription) {
        for (TypedSource typedSource : sourceDescription.getSources()) {
            SsaiDescription ssai = typedSource.getSsai();
            if (ssai != null && ssai instanceof YoSpaceDescription) {
                return typedSource;
            }
        }
        return null;
    }
}
