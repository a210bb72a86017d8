/*
 * Drives a Player for a live channel. setConfig tears down earlier state, builds a HespLiveApi and
 * HespLiveAnalytics, and fetches channel info, which flows through handleChannelInfo and
 * applyChannelInfo into startPlayback, or into a delayed recheck when neither channel is playing.
 * Player events stamp lastTimeUpdate, and while a secondary channel exists checkFallback polls
 * that stamp on the main-thread handler and swaps channels when it goes stale. Network-type player
 * errors hand the selected source's URL to the API's recovery polling, which restarts playback
 * once the stream is back.
 */
package app.jalderix.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.jalderix.analytics.HespLiveAnalytics;

import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.hesp.live.HespLiveConfig;
import com.valsafen.android.api.hesp.live.HespLivePlayer;
import com.valsafen.android.api.hesp.live.HespLiveVideoScaleType;
import com.valsafen.android.api.hesp.live.R;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfo;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfoResult;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelMetadataCustomization;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelStatus;
import com.valsafen.android.internal.hesp.live.model.manifest.HespManifestStatus;

public class HespLivePlayerImpl implements HespLivePlayer {
    /**
     * Serves both as the fallback poll period and as the staleness limit: playback counts as
     * stalled when more than 2000 ms pass without a TIMEUPDATE or PLAYING event.
     */
    public static final long FAILOVER_INTERVAL = 2000L;
    /**
     * Used when the channel customization gives no targetLatency.
     */
    public static final double DEFAULT_TARGET_LATENCY = 1.0;
    public static final String TAG = "HespLivePlayer";

    public final PlayerUiController controller;

    /** Runs the delayed fallback checks on the main thread */
    public final Handler handler;

    public final Player player;
    public HespLiveConfig config;

    /**
     * Taken from the channel customization in applyChannelInfo; startPlayback uses it to turn
     * player autoplay on.
     */
    public boolean shouldAutoplay = false;
    /**
     * Wall-clock millis of the last TIMEUPDATE or PLAYING event, or -1 while paused, released or
     * just after a source change; checkFallback skips its stall test at -1.
     */
    public long lastTimeUpdate = -1L;
    /**
     * Set when play() is called before a source exists, so startPlayback plays at once; cleared by
     * pause and after playing.
     */
    public boolean manualPlay = false;
    public HespLiveApi hespLiveAPI;
    public ChannelInfoResult channelInfo;
    /**
     * The channel loaded into the player; checkFallback compares it with the primary source and
     * error recovery restarts it.
     */
    public ChannelInfo selectedSource;
    public HespLiveAnalytics analytics;

    public HespLivePlayerImpl(Player player, PlayerUiController controller) {
        this.player = player;
        this.controller = controller;
        handler = new Handler(Looper.getMainLooper());

        // Listeners are added once here and outlive setConfig and releaseResources; they read
        // analytics at event time, so the null checks cover events that arrive before setConfig.
        player.addEventListener(PlayerEventTypes.ERROR, this::onPlayerError);
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, event -> lastTimeUpdate = System.currentTimeMillis());
        player.addEventListener(PlayerEventTypes.PLAYING, event -> lastTimeUpdate = System.currentTimeMillis());
        player.addEventListener(PlayerEventTypes.PLAY, event -> {
            if (analytics != null) {
                analytics.start();
            }
        });
        player.addEventListener(PlayerEventTypes.PAUSE, event -> {
            // A pause is not a stall, so the fallback loop leaves a paused player on its channel.
            lastTimeUpdate = -1;

            if (analytics != null) {
                analytics.stop();
            }
        });
    }

    @Override
    public HespLiveConfig getConfig() {
        return config;
    }

    @Override
    public double getVolume() {
        return player.getVolume();
    }

    @Override
    public void goLive() {
        player.getHespApi().goLive();
    }

    @Override
    public boolean isMuted() {
        return player.isMuted();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public void pause() {
        // Clears any pending play request so a later startPlayback does not start playback by
        // itself.
        manualPlay = false;
        if (player.getSource() != null) {
            player.pause();
        }
    }

    @Override
    public void play() {
        manualPlay = true;
        // Without a source the flag stays true, and startPlayback performs the play once a channel
        // is chosen.
        if (player.getSource() != null) {
            player.play();
            manualPlay = false;
        }
    }

    @Override
    public void requestFullScreen() {
        controller.requestFullScreen();
    }

    @Override
    public void setConfig(@NonNull HespLiveConfig config) {
        // release and reset everything
        releaseResources();

        this.config = config;

        // A fresh API per config; the previous one was destroyed by releaseResources, so its late
        // task results return early and cannot reach the new state.
        hespLiveAPI = new HespLiveApi(config);
        analytics = new HespLiveAnalytics(player, hespLiveAPI);

        controller.setAudioDisabled(config.disableAudio);

        setVideoScaleType(config.videoScaleType);
        // The loading message stays up until startPlayback hides it or handleChannelInfo replaces
        // it with an error message.
        controller.showMessage(R.string.messageLoading, false);
        hespLiveAPI.fetchChannelInfo(config.channelId, this::handleChannelInfo);
    }

    @Override
    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    @Override
    public void setVideoScaleType(@NonNull HespLiveVideoScaleType scaleType) {
        // Any value not listed leaves the current aspect ratio unchanged.
        switch (scaleType) {
            case RESIZE_ASPECT:
                player.setAspectRatio(AspectRatio.FIT);
                break;
            case RESIZE_ASPECT_FILL:
                player.setAspectRatio(AspectRatio.ASPECT_FILL);
                break;
        }
    }

    @Override
    public void setVolume(double volume) {
        player.setVolume(volume);
    }

    @Override
    public void stop() {
        releaseResources();
    }

    /**
     * Shared by stop and setConfig. Destroying the API drops its queued rechecks and recovery
     * retries, clearing this handler ends the fallback loop, and resetting lastTimeUpdate keeps an
     * old stamp from triggering a swap later.
     */
    public final void releaseResources() {
        if (analytics != null) {
            analytics.stop();
        }
        if (hespLiveAPI != null) {
            hespLiveAPI.destroy();
        }
        selectedSource = null;
        channelInfo = null;
        player.setSource(null);
        lastTimeUpdate = -1;
        handler.removeCallbacksAndMessages(null);
        controller.resetPlayerUI();
    }

    /**
     * Reached from the fetch started in setConfig, after analytics exists. Only primary status
     * ordinals 0 and 2 go on to playback; 1, 3, 4 and 5 show that status's own error message and
     * load nothing, and any other ordinal leaves the loading message up.
     */
    public final void handleChannelInfo(@NonNull ChannelInfoResult channelInfo) {
        analytics.loadChannel(channelInfo);

        switch (channelInfo.primary.status.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 5:
                controller.showMessage(channelInfo.primary.status.getErrorMessageResource(), false);
                break;
            case 0:
            case 2:
                applyChannelInfo(channelInfo);
                break;
        }
    }

    public final void checkFallback() {
        // Example: with lastTimeUpdate at 10000 and now 12001, 12001 > 12000 counts as a stall; at
        // -1 the test is skipped entirely.
        if (lastTimeUpdate != -1 && System.currentTimeMillis() > (lastTimeUpdate + FAILOVER_INTERVAL)) {
            if (channelInfo != null && channelInfo.secondary != null) {
                String primarySrc = channelInfo.getPrimarySource();
                String secondarySrc = channelInfo.getSecondarySource();

                // When the primary is playing and a secondary source exists, switch to the
                // secondary; in every other case, including no selection yet, go to the primary.
                if (selectedSource != null && primarySrc.equals(selectedSource.hespSrc) && secondarySrc != null) {
                    // startPlayback resets lastTimeUpdate and calls checkFallback again, which
                    // only reposts; that post is removed below before this run posts its own.
                    startPlayback(channelInfo.getSecondaryChannel(), true);
                } else {
                    startPlayback(channelInfo.getPrimaryChannel(), true);
                }
                analytics.onFallback();
            }
        }

        // Reposts on every run, even when nothing was done, until releaseResources clears the
        // handler. A check already posted is dropped first, so only one loop runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::checkFallback, FAILOVER_INTERVAL);
    }

    /**
     * Handles player errors
     */
    public final void onPlayerError(ErrorEvent event) {
        boolean isNetwork;
        // Decode and load failures are grouped with network failures: all four are treated as
        // possibly temporary and go to stream recovery instead of an error message.
        switch (event.getErrorObject().getCode()) {
            case MEDIA_DECODE_ERROR:
            case MEDIA_LOAD_ERROR:
            case NETWORK_ERROR:
            case NETWORK_TIMEOUT:
                isNetwork = true;
                break;
            default:
                isNetwork = false;
        }

        if (isNetwork) {
            if (selectedSource != null) {
                controller.hideMessage();
                var listener = new HespLiveApi.StreamStatusListener() {
                    @Override
                    public void onStreamOffline(HespManifestStatus status, int currentRecoveryAttempt) {
                        // The API reports every failed attempt, counting from 0; only the first
                        // one changes the UI and stops analytics, so the message appears once per
                        // recovery run.
                        if (currentRecoveryAttempt == 0) {
                            controller.stopRenderingLogo();
                            controller.showMessage(status == HespManifestStatus.NO_STREAM ? R.string.messageStreamStopped : R.string.messageChannelStopped, true);
                            analytics.stop();
                        }
                    }

                    @Override
                    public void onStreamRecovered() {
                        // Reads selectedSource when the stream returns, not when the error
                        // happened; passing true forces autoplay in startPlayback.
                        startPlayback(selectedSource, true);
                    }
                };
                // The API rechecks this URL every DEFAULT_RECOVERY_INTERVAL until its manifest
                // reports the stream back or the attempt count passes MAX_RECOVERY_ATTEMPTS. With
                // no selected source the error is ignored.
                hespLiveAPI.potentiallyRecoverIfStreamIsOnline(selectedSource.hespSrc, listener);
            }
        } else {
            String message = event.getErrorObject().getMessage();
            if (message != null) {
                controller.showMessage(message, false);
            } else {
                controller.showMessage(R.string.messageError, false);
            }
            analytics.stop();
        }
    }

    /**
     * Apply all the channel info to the player
     */
    public final void applyChannelInfo(@NonNull ChannelInfoResult channelInfo) {
        // Overwrites the configured ID with the primary channel's ID from the result.
        config.channelId = channelInfo.primary.channelId;
        this.channelInfo = channelInfo;

        // A player already in an error state keeps the stored channel info but starts nothing.
        if (!TextUtils.isEmpty(player.getError())) {
            return;
        }
        ChannelInfo primaryChannel = channelInfo.primary.channel;
        ChannelMetadataCustomization customization = null;
        if (primaryChannel != null) {
            customization = primaryChannel.metadata.customization;
        }

        HespApi hespApi = player.getHespApi();
        if (hespApi != null) {
            LatencyConfig latencyConfig = new LatencyConfig(DEFAULT_TARGET_LATENCY);
            if (customization != null && customization.targetLatency != null) {
                latencyConfig = new LatencyConfig(customization.targetLatency);
            }
            hespApi.setLatency(latencyConfig);
        }

        // Player autoplay stays off here; startPlayback turns it on only when shouldAutoplay or a
        // failover start asks for it.
        player.setAutoplay(false);
        shouldAutoplay = customization != null && customization.autoplay;

        controller.customizePlayerUI(customization);

        ChannelInfo primary = channelInfo.primary.channel;
        ChannelInfo secondary = channelInfo.secondary != null ? channelInfo.secondary.channel : null;

        // Channels already marked PLAYING start at once, primary first; otherwise the API rechecks
        // both manifests after CHECK_LIVE_INTERVAL and keeps rechecking until one is live, then
        // starts it.
        if (primary != null && primary.status == ChannelStatus.PLAYING) {
            startPlayback(primary, false);
        } else {
            if (secondary != null && secondary.status == ChannelStatus.PLAYING) {
                startPlayback(secondary, false);
            } else {
                hespLiveAPI.scheduleChannelRecheck(primary, secondary, channel -> startPlayback(channel, false));
            }
        }

    }

    public final void startPlayback(@NonNull ChannelInfo source, boolean startedBySecondarySrc) {
        // startedBySecondarySrc is true for fallback and recovery restarts and forces autoplay
        // even when the channel does not request it.
        selectedSource = source;
        analytics.start();
        // Reset so the new source is not judged stalled until FAILOVER_INTERVAL after its first
        // PLAYING or TIMEUPDATE event.
        lastTimeUpdate = -1L;

        SourceDescription desc = source.getSourceDescription(config.disableAudio);
        player.setSource(desc);

        controller.hideMessage();
        controller.startRenderingLogo();
        controller.potentiallyShowWatermarkAtStartup();

        controller.togglePlayerControls(false);

        // A pending user play wins over autoplay; when neither applies, only the play button is
        // shown and the controls stay hidden.
        if (manualPlay) {
            // the user has pressed play before the channel was playing
            // make autoplay work immediately after it becomes available
            player.play();
            manualPlay = false;
            controller.togglePlayerPlayButton(false);
            controller.togglePlayerControls(config.controls);
        } else if (shouldAutoplay || startedBySecondarySrc) {
            player.setAutoplay(true);
            controller.togglePlayerPlayButton(false);
            controller.togglePlayerControls(config.controls);
        } else {
            controller.togglePlayerPlayButton(true);
        }

        // fall back to the other channel when playback stalls
        if (channelInfo != null && channelInfo.secondary != null) {
            // Without a secondary no loop is started, so a stall on a single channel triggers no
            // swap.
            checkFallback();
        }
    }
}
