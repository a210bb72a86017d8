/*
 * Connects player events to AnalyticsReporter. At construction it subscribes to ERROR and
 * SOURCECHANGE. Each source change arms a one-shot PLAYING listener, which reports a new
 * impression for the first typed source and then removes itself. Errors are reported together with
 * the playback position at the time the player answers the position request.
 */
package com.valsafen.android.internal.analytics;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.api.event.player.SourceChangeEvent;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;

public class PlayerTracker {

    private final Player player;
    /**
     * Keeps at most one PLAYING registration: several source changes before playback starts arm
     * the listener only once.
     */
    private boolean isListeningToPlayEvent;
    private final AnalyticsReporter reporter;

    public PlayerTracker(Player player, AnalyticsReporter reporter) {
        this.player = player;
        this.reporter = reporter;
        // Both listeners are added in the constructor and never removed, so they last as long as
        // the player holds them.
        registerErrorListener();
        registerSourceChangeListener();
    }

    private final EventListener<PlayingEvent> trackFirstPlaying = new EventListener<PlayingEvent>() {
        @Override
        public void handleEvent(PlayingEvent event) {
            // These defaults are sent when the player has no source or an empty source list. A
            // null type makes the report's mime type "unknown".
            String src = "";
            SourceType sourceType = null;

            // tell analytics report about the sources
            if (player.getSource() != null && player.getSource().getSources().size() > 0) {
                // Only the first typed source is reported, even when several are configured.
                TypedSource ts = player.getSource().getSources().get(0);
                src = ts.getSrc();
                sourceType = ts.getType();
            }
            // A null callback means the result of the send is not observed here.
            reporter.reportNewImpression(src, sourceType, null);

            // Removing the listener and clearing the flag makes the report fire once per source
            // change; the next SOURCECHANGE re-arms it.
            player.removeEventListener(PlayerEventTypes.PLAYING, trackFirstPlaying);
            isListeningToPlayEvent = false;
        }
    };

    private void registerSourceChangeListener() {
        player.addEventListener(PlayerEventTypes.SOURCECHANGE, new EventListener<SourceChangeEvent>() {
            @Override
            public void handleEvent(SourceChangeEvent event) {
                if (!isListeningToPlayEvent) {
                    player.addEventListener(PlayerEventTypes.PLAYING, trackFirstPlaying);
                    isListeningToPlayEvent = true;
                }
            }
        });
    }

    private void registerErrorListener() {
        player.addEventListener(PlayerEventTypes.ERROR, new EventListener<ErrorEvent>() {
            @Override
            public void handleEvent(final ErrorEvent event) {
                // The position is requested asynchronously, so the report is made only once the
                // player answers.
                player.requestCurrentTime(new RequestCallback<Double>() {
                    @Override
                    public void handleResult(Double currentTimeSeconds) {
                        Exception ex = event.getErrorObject();
                        String message = ex.getMessage() != null ? ex.getMessage() : "";
                        // Seconds become milliseconds by truncation toward zero, for example
                        // 12.3456 s gives 12345.
                        reporter.reportError(message, (long) (1000 * currentTimeSeconds), null);
                    }
                });
            }
        });
    }
}
