/*
 * Implements the public player by forwarding most calls to a SwitchingPlayer router and letting
 * registered integrations intercept time, duration, play, pause, seek and source changes. A source
 * change runs in order: reset the integrations and the router, pass the source through the
 * integrations from last added to first, then set it on the router. Play, pause and seek calls
 * made in the meantime run only when the router reports completion, in the order they arrived. A
 * generation counter keeps the completion of a replaced source from running queued calls or
 * autoplay.
 */
package com.valsafen.android.internal.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.IntegrationType;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.api.verizonmedia.VerizonMedia;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.yospace.Yospace;
import com.valsafen.android.internal.BaseIntegration;
import com.valsafen.android.internal.ads.AdsController;
import com.valsafen.android.internal.cast.CastImpl;
import com.valsafen.android.internal.cast.chromecast.CastIntegration;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.license.PlayerLicenseHandler;
import com.valsafen.android.internal.util.lifecycle.LifecycleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

/**
 * Player implementation that delegates to a player router and its integrations, offering a consistent API.
 * Several API calls are queued until the source has been set
 * (with submitted work needing to be executed once the source has been set).
 */
public class PlayerImpl extends EventDispatcher<PlayerEvent> implements Player {
    private static final String TAG = "ValsaFen";
    /**
     * Passed to the router on each source set and to the license handler, and returned by
     * getConfig.
     */
    private final ValsaFenConfig config;
    private final LifecycleManager lifecycleManager;
    /**
     * Receives most playback calls; its reset, setSource and destroy completions drive the source
     * and teardown sequences below.
     */
    private final SwitchingPlayer playerRouter;
    private final AdsController ads;
    /**
     * Integrations in the order they were added; getCurrentTime and getDuration ask them in this
     * order, while setSourceThroughIntegrations visits them in reverse.
     */
    private final List<BaseIntegration> integrations;
    private final PlayerLicenseHandler licenseHandler;

    /**
     * Null from the start of setSource until setSourceInternal runs at the end of the integration
     * chain, so getSource, getSrc and autoplay see no source meanwhile.
     */
    private SourceDescription source = null;
    private boolean autoPlay = false;
    /**
     * Null until a CAST integration that is a CastIntegration is added.
     */
    private CastImpl cast;

    /**
     * Calls to play, pause and setCurrentTime made while sourceSetCompleted is false, replayed in
     * order by the source completion and dropped by setSource and destroy.
     */
    private final List<Runnable> listOfMethods = new ArrayList<>();
    /**
     * False from construction and from each setSource call until the router finishes setting the
     * current source.
     */
    private boolean sourceSetCompleted = false;
    /** Counts setSource calls, so that the completion of a source that a newer one replaced runs no queued call. */
    private int sourceGeneration = 0;

    public PlayerImpl(Context context,
                      @NonNull FrameLayout viewContainer,
                      ValsaFenConfig config,
                      LifecycleManager lifecycleManager) {
        this.config = config;
        this.lifecycleManager = lifecycleManager;
        // The router is built with this instance and the lifecycle manager before any integration
        // exists.
        this.playerRouter = new SwitchingPlayer(context, viewContainer, config, this, lifecycleManager);
        this.ads = new AdsController();
        this.integrations = new ArrayList<>();
        this.licenseHandler = new PlayerLicenseHandler(this, config);
        // A license is chosen here at construction; setSource later calls selectSourceLicense for
        // each new source.
        this.licenseHandler.selectLicense();
    }

    @Override
    public void addIntegration(Integration integration) {
        if (integration == null) {
            return;
        }

        // The Integration must also be a BaseIntegration, or this cast throws ClassCastException
        // before anything is registered.
        BaseIntegration integrationInternal = (BaseIntegration) integration;
        integrations.add(integrationInternal);
        // Every integration is registered for lifecycle callbacks and set up before the type
        // switch, whatever its type, so it also takes part in time, play, pause and source
        // handling.
        lifecycleManager.addListener(integrationInternal);
        integrationInternal.setup();
        // dispatch on the type of the integration
        switch (integration.getType()) {
            // Ads integrations are registered with the ads controller.
            case ADS: {
                ads.addIntegration(integrationInternal);
                break;
            }
            case CAST: {
                // A CAST integration that is not a CastIntegration is still kept in the list but
                // leaves getCast unchanged. A second cast integration replaces the earlier wrapper.
                if (integration instanceof CastIntegration) {
                    this.cast = new CastImpl((CastIntegration) integration);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public void destroy() {
        destroy(null);
    }

    @Override
    public Abr getAbr() {
        return playerRouter.getAbr();
    }

    @Override
    public Ads getAds() {
        return ads;
    }

    @Override
    public MediaTrackList<AudioQuality> getAudioTracks() {
        return playerRouter.getAudioTracks();
    }

    @Override
    public TimeRanges getBuffered() {
        return playerRouter.getBuffered();
    }

    public Cast getCast() {
        return cast;
    }

    public ValsaFenConfig getConfig() {
        return this.config;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        return playerRouter.getCurrentProgramDateTime();
    }

    @Override
    public double getCurrentTime() {
        // Integrations are asked in insertion order and the first value other than -1 wins; e.g.
        // with -1 from the first and 12.5 from the second, 12.5 is returned and the router is not
        // consulted.
        for (BaseIntegration integration : integrations) {
            double integrationTime = integration.getCurrentTime();
            // -1 means the integration does not provide a time
            if (integrationTime != -1.0) {
                return integrationTime;
            }
        }
        return getCurrentTimeInternal();
    }

    /**
     * Gets the current time of the active player.
     */
    public double getCurrentTimeInternal() {
        return playerRouter.getCurrentTime();
    }

    @Override
    public double getDuration() {
        // Same first-wins rule as getCurrentTime, falling back to the router's duration.
        for (BaseIntegration integration : integrations) {
            double integrationDuration = integration.getDuration();
            // -1 means the integration does not provide a duration
            if (integrationDuration != -1.0) {
                return integrationDuration;
            }
        }
        return getDurationInternal();
    }

    public double getDurationInternal() {
        return playerRouter.getDuration();
    }

    @Override
    public String getError() {
        return playerRouter.getError();
    }

    @Override
    public HespApi getHespApi() {
        return playerRouter.getHespApi();
    }

    public LifecycleManager getLifeCycleManager() {
        return lifecycleManager;
    }

    @Override
    public Metrics getMetrics() {
        throw new RuntimeException("Function not implemented: getMetrics");
    }

    @Override
    public double getPlaybackRate() {
        return playerRouter.getPlaybackRate();
    }

    @Override
    public TimeRanges getPlayed() {
        return playerRouter.getPlayed();
    }

    @Override
    public PreloadType getPreload() {
        return playerRouter.getPreload();
    }

    @Override
    public ReadyState getReadyState() {
        return playerRouter.getReadyState();
    }

    @Override
    public TimeRanges getSeekable() {
        return playerRouter.getSeekable();
    }

    @Override
    public SourceDescription getSource() {
        return source;
    }

    @Override
    public String getSrc() {
        // A null source, or one whose sources list is null, raises NullPointerException here and
        // yields an empty string; the source is null while a setSource is still in progress.
        try {
            return source.getSources().get(0).getSrc();
        } catch (NullPointerException e) {
            return "";
        }
    }

    @Override
    public TextTrackList getTextTracks() {
        return playerRouter.getTextTracks();
    }

    @Override
    public VR getVR() {
        // Callers get null here after the error is logged, so they must check before use.
        Log.e(TAG, "trying to do getVR(), but vr feature is not enabled in this build. Returning null.");
        return null;
    }

    @Override
    public VerizonMedia getVerizonMedia() {
        Log.e(TAG, "trying to do getVerizonMedia(), but VerizonMedia feature is not enabled in this build. Returning null.");
        return null;
    }

    @Override
    public int getVideoHeight() {
        return playerRouter.getVideoHeight();
    }

    @Override
    public MediaTrackList<VideoQuality> getVideoTracks() {
        return playerRouter.getVideoTracks();
    }

    @Override
    public int getVideoWidth() {
        return playerRouter.getVideoWidth();
    }

    @Override
    public double getVolume() {
        return playerRouter.getVolume();
    }

    @Override
    public Yospace getYospace() {
        Log.e(TAG, "trying to do getYospace(), but Yospace feature is not enabled in this build. Returning null.");
        return null;
    }

    public void invalidatePlayer(@NonNull ValsaFenException error) {
        // setSource later checks the router's isInvalid and skips license selection while it is
        // true.
        playerRouter.invalidatePlayer(error);
    }

    @Override
    public boolean isAutoplay() {
        return autoPlay;
    }

    @Override
    public boolean isEnded() {
        return playerRouter.isEnded();
    }

    @Override
    public boolean isMuted() {
        return playerRouter.isMuted();
    }

    @Override
    public boolean isPaused() {
        return playerRouter.isPaused();
    }

    @Override
    public boolean isSeeking() {
        return playerRouter.isSeeking();
    }

    @Override
    public void pause() {
        // Goes through the queued overload, so a pause before the source completes is deferred.
        pause(null);
    }

    /**
     * Pauses the active player.
     *
     * @param callback a DoneCallback to be invoked when the functionality has been executed.
     */
    public void pauseInternal(@Nullable DoneCallback callback) {
        // Bypasses integrations and the source queue; the callback runs right after the router
        // call returns.
        playerRouter.pause();
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void play() {
        play(null);
    }

    /**
     * Calls the active player's implementation of {@code play(DoneCallback)}.
     *
     * @param callback a DoneCallback to be invoked when the functionality has been executed.
     */
    public void playInternal(DoneCallback callback) {
        // Unlike pauseInternal, the callback is handed to the router, which decides when it runs.
        playerRouter.play(callback);
    }

    @Override
    public void removeIntegration(Integration integration) {
        if (integration == null) {
            return;
        }

        BaseIntegration integrationInternal = (BaseIntegration) integration;
        // The list removal, listener removal and destroy run whether or not the integration was in
        // the list.
        integrations.remove(integrationInternal);
        lifecycleManager.removeListener(integrationInternal);
        integrationInternal.destroy();
        // Only ads integrations were registered with the ads controller, so only they are
        // unregistered there.
        if (integration.getType() == IntegrationType.ADS) {
            ads.removeIntegration(integrationInternal);
        }

    }

    @Override
    @Deprecated
    public void requestBuffered(RequestCallback<TimeRanges> callback) {
        // The deprecated request methods answer synchronously with the matching getter and ignore
        // a null callback.
        if (callback != null) {
            callback.handleResult(getBuffered());
        }
    }

    @Override
    @Deprecated
    public void requestCurrentProgramDateTime(RequestCallback<Date> callback) {
        if (callback != null) {
            callback.handleResult(getCurrentProgramDateTime());
        }
    }

    @Override
    @Deprecated
    public void requestCurrentTime(RequestCallback<Double> callback) {
        if (callback != null) {
            callback.handleResult(getCurrentTime());
        }
    }

    @Override
    @Deprecated
    public void requestMetrics(RequestCallback<Metrics> callback) {
        // A null callback is rejected first with IllegalArgumentException; any other callback
        // still ends in a RuntimeException.
        if (callback == null) {
            throw new IllegalArgumentException("The given callback cannot be null.");
        } else {
            throw new RuntimeException("Function not implemented: requestMetrics");
        }
    }

    @Override
    @Deprecated
    public void requestPlayed(RequestCallback<TimeRanges> callback) {
        if (callback != null) {
            callback.handleResult(getPlayed());
        }
    }

    @Override
    @Deprecated
    public void requestSeekable(RequestCallback<TimeRanges> callback) {
        if (callback != null) {
            callback.handleResult(getSeekable());
        }
    }

    @Override
    @Deprecated
    public void requestVideoHeight(RequestCallback<Integer> callback) {
        if (callback != null) {
            callback.handleResult(getVideoHeight());
        }
    }

    @Override
    @Deprecated
    public void requestVideoWidth(RequestCallback<Integer> callback) {
        if (callback != null) {
            callback.handleResult(getVideoWidth());
        }
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        playerRouter.setAspectRatio(aspectRatio);
    }

    @Override
    public void setAutoplay(boolean autoplay) {
        setAutoplay(autoplay, null);
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime) {
        setCurrentProgramDateTime(currentProgramDateTime, null);
    }

    @Override
    public void setCurrentTime(double currentTime) {
        // Routed through the queued overload, so a seek before the source completes is deferred.
        setCurrentTime(currentTime, null);
    }

    /**
     * Sets the current time of the active player.
     */
    public void setCurrentTimeInternal(final double currentTime, @Nullable DoneCallback callback) {
        // Bypasses integrations and the queue; the callback runs right after the router call.
        playerRouter.setCurrentTime(currentTime);
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        setMuted(muted, null);
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        setPlaybackRate(playbackRate, null);
    }

    @Override
    public void setPreload(PreloadType preload) {
        setPreload(preload, null);
    }

    @Override
    public void setSource(SourceDescription source) {
        setSource(source, null);
    }

    /**
     * Sets the source on the active player and then runs the calls that were waiting for it.
     */
    public void setSourceInternal(SourceDescription source, @Nullable DoneCallback callback) {
        this.source = source;
        // Captures the generation when the chain reaches the router. Example: source A reaches
        // this line with generation 1; setSource(B) raises it to 2 before the router completes A,
        // so A's completion takes the stale branch.
        final int generation = sourceGeneration;
        this.playerRouter.setSource(source, config, new DoneCallback() {
            @Override
            public void handleResult() {
                // Stale completion: the caller's callback still runs, but sourceSetCompleted, the
                // queue and autoplay are left for the newer source.
                if (generation != sourceGeneration) {
                    if (callback != null) {
                        callback.handleResult();
                    }
                    return;
                }
                // Set before the queue is drained so each replayed play, pause or seek executes
                // instead of queueing itself again.
                sourceSetCompleted = true;
                // The caller's callback runs before the queued calls and autoplay.
                if (callback != null) {
                    callback.handleResult();
                }

                // complete tasks waiting for setSource
                for (Runnable method : listOfMethods) {
                    method.run();
                }
                // Cleared only after the loop, so each queued call runs once for this source.
                listOfMethods.clear();

                // play if needed
                playIfAutoplay(PlayerImpl.this);
            }
        });
    }

    @Override
    public void setSrc(String source) {
        setSrc(source, null);
    }

    @Override
    public void setVolume(double volume) {
        setVolume(volume, null);
    }

    @Override
    public void stop() {
        stop(null);
    }

    public void destroy(@Nullable DoneCallback callback) {
        // Queued calls and lifecycle listeners are dropped first, so nothing waiting for a source
        // runs during teardown.
        this.listOfMethods.clear();
        this.lifecycleManager.removeAllListeners();
        playerRouter.destroy(new DoneCallback() {
            @Override
            public void handleResult() {
                // Integrations are removed only after the router finishes destroying, then the
                // caller's callback runs.
                removeAllIntegrations(PlayerImpl.this);
                if (callback != null) {
                    callback.handleResult();
                }
            }
        });
    }

    @Override
    public void pause(@Nullable DoneCallback callback) {
        // Before the source completes, the call is wrapped and queued with its callback; the
        // replay calls this same method, which then passes the check.
        if (!sourceSetCompleted) {
            final Runnable method = new Runnable() {
                @Override
                public void run() {
                    pause(callback);
                }
            };
            listOfMethods.add(method);
            return;
        }
        boolean integrationHandledEvent = false;
        // The |= operator does not short-circuit, so every integration is called even after one
        // returns true. If any handled the pause, the router is skipped and the callback is used
        // only on the router path.
        for (BaseIntegration integration : integrations) {
            integrationHandledEvent |= integration.pause();
        }
        if (!integrationHandledEvent) {
            pauseInternal(callback);
        }
    }

    @Override
    public void play(@Nullable DoneCallback callback) {
        // Same queueing as pause: deferred until the source completes, then replayed with the same
        // callback.
        if (!sourceSetCompleted) {
            final Runnable method = new Runnable() {
                @Override
                public void run() {
                    play(callback);
                }
            };
            listOfMethods.add(method);
            return;
        }
        boolean integrationHandledEvent = false;
        // Any integration returning true takes over play from the router, as in pause.
        for (BaseIntegration integration : integrations) {
            integrationHandledEvent |= integration.play();
        }
        if (!integrationHandledEvent) {
            playInternal(callback);
        }
    }

    @Override
    public void setAutoplay(boolean autoplay, @Nullable DoneCallback callback) {
        // Takes effect at once and is not queued; if a source is set and the player is paused,
        // playIfAutoplay calls play, which queues itself when the source is still loading.
        autoPlay = autoplay;
        playIfAutoplay(PlayerImpl.this);
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime, @Nullable DoneCallback callback) {
        playerRouter.setCurrentProgramDateTime(currentProgramDateTime);
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setCurrentTime(final double currentTime, @Nullable DoneCallback callback) {
        // The seek target is captured in the queued call and reapplied unchanged on replay.
        if (!sourceSetCompleted) {
            final Runnable method = new Runnable() {
                @Override
                public void run() {
                    setCurrentTime(currentTime, callback);
                }
            };
            listOfMethods.add(method);
            return;
        }
        boolean integrationHandledEvent = false;
        for (BaseIntegration integration : integrations) {
            // Integrations may take over the seek, as with play and pause, in which case the
            // router keeps its time.
            integrationHandledEvent |= integration.setCurrentTime(currentTime);
        }
        if (!integrationHandledEvent) {
            setCurrentTimeInternal(currentTime, callback);
        }
    }

    @Override
    public void setMuted(boolean muted, @Nullable DoneCallback callback) {
        // Mute is not queued: the router and each integration get the value at once, and no
        // integration can block it.
        playerRouter.setMuted(muted);
        for (BaseIntegration integration : integrations) {
            integration.setMuted(muted);
        }
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setPlaybackRate(double playbackRate, @Nullable DoneCallback callback) {
        playerRouter.setPlaybackRate(playbackRate);
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setPreload(PreloadType preload, @Nullable DoneCallback callback) {
        playerRouter.setPreload(preload);
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void setSource(final SourceDescription source, @Nullable final DoneCallback callback) {
        // The old source is cleared right away; setSourceInternal sets the new one once the
        // integrations have processed it.
        this.source = null;
        // License selection is skipped once the router has been invalidated.
        if (!playerRouter.isInvalid()) {
            licenseHandler.selectSourceLicense(source);
        }

        // Marking the source incomplete, raising the generation and dropping queued calls ensure
        // that calls issued for the previous source run neither now nor on the new source's
        // completion.
        this.sourceSetCompleted = false;
        sourceGeneration++;
        listOfMethods.clear();
        for (BaseIntegration integration : integrations) {
            // Integrations are reset before the router, and the source chain starts only when the
            // router reset calls back.
            integration.reset();
        }
        playerRouter.reset(new DoneCallback() {
            @Override
            public void handleResult() {
                setSourceThroughIntegrations(PlayerImpl.this, source, callback);
            }
        });
    }

    @Override
    public void setSrc(String source, @Nullable DoneCallback callback) {
        throw new RuntimeException("Function not implemented: setSrc");
    }

    @Override
    public void setVolume(double volume, @Nullable DoneCallback callback) {
        // Volume follows the same rule as mute: not queued, applied to the router and then each
        // integration.
        playerRouter.setVolume(volume);
        for (BaseIntegration integration : integrations) {
            integration.setVolume(volume);
        }
        if (callback != null) {
            callback.handleResult();
        }
    }

    @Override
    public void stop(@Nullable DoneCallback callback) {
        // Stopping is a setSource with null: the same reset, integration chain and router
        // setSource run with no source, and queued calls are discarded.
        setSource(null, callback);
    }

    /**
     * Set source through integrations
     * <p>
     * Passes the source through all the integrations one after another, then sets the resulting source on the player.
     */
    static void setSourceThroughIntegrations(PlayerImpl playerImpl, SourceDescription source, @Nullable final DoneCallback callback) {
        Objects.requireNonNull(playerImpl);

        final Stack<BaseIntegration> integrationStack = new Stack<>();
        // Stack.addAll pushes in list order, so pop returns the most recently added integration
        // first; with integrations [A, B, C] the source goes C, B, A, then SetSourceCallback. The
        // stack is a separate collection from the integrations list.
        integrationStack.addAll(playerImpl.integrations);
        final RequestCallback<SourceDescription> submitSourceCallback = new SetSourceCallback(playerImpl, callback);

        // With no integrations the source goes directly to setSourceInternal.
        if (integrationStack.empty()) {
            submitSourceCallback.handleResult(source);
        } else {
            BaseIntegration integration = integrationStack.pop();
            integration.setSource(source, new IntegrationSourceCallback(playerImpl, integrationStack, submitSourceCallback));
        }
    }

    /**
     * Plays if autoplay is enabled
     * */
    static void playIfAutoplay(PlayerImpl playerImpl) {
        // Requires a source, a paused player and autoplay; play() queues itself if the source is
        // not yet complete.
        if (playerImpl.source != null) {
            if (playerImpl.isPaused() && playerImpl.autoPlay) {
                playerImpl.play();
            }
        }
    }

    /**
     * Remove all integrations
     * */
    static void removeAllIntegrations(PlayerImpl playerImpl) {
        // iterate over a copy, as removeIntegration modifies the list
        for (BaseIntegration integration : new ArrayList<>(playerImpl.integrations)) {
            playerImpl.removeIntegration(integration);
        }
        // Makes sure the list ends empty after the per-integration removals.
        playerImpl.integrations.clear();
    }
}
