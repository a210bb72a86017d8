package app.jalderix.analytics;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.jalderix.live.HespLiveApi;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.player.ErrorEvent;
import com.valsafen.android.api.event.player.PauseEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.event.player.PlayingEvent;
import com.valsafen.android.api.event.player.RateChangeEvent;
import com.valsafen.android.api.event.player.TimeUpdateEvent;
import com.valsafen.android.api.event.player.WaitingEvent;
import com.valsafen.android.api.event.track.mediatrack.video.ActiveQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.video.VideoTrackEventTypes;
import com.valsafen.android.api.event.track.mediatrack.video.list.AddTrackEvent;
import com.valsafen.android.api.event.track.mediatrack.video.list.VideoTrackListEventTypes;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.android.core.player.env.SessionStorage;
import com.valsafen.android.internal.hesp.live.model.analytics.HespLiveEvent;
import com.valsafen.android.internal.hesp.live.model.analytics.HespLiveEventType;
import com.valsafen.android.internal.hesp.live.model.analytics.LoadRequest;
import com.valsafen.android.internal.hesp.live.model.analytics.PlayerStateChangeRequest;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfo;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfoResult;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelMetadataCustomization;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelResult;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelResultType;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Responsible for collecting HESP-related analytics, and sending it to the analytics endpoint.
 */
public class HespLiveAnalytics {

    public static final String TAG = "HespLiveAnalytics";

    public static final String THEOLIVE_USER_ID = "THEOliveUserId";

    /**
     * Interval for sampling the buffer size
     */
    public static final long SAMPLE_INTERVAL = 5_000L;

    /**
     * Interval for sending analytics beacon
     */
    public static final long BEACON_INTERVAL = 30_000L;

    /**
     * The HESP Live API used to send analytics
     */
    public final HespLiveApi hespLiveAPI;

    /**
     * The player instance
     */
    public final Player player;

    /**
     * The HESP API used to fetch latency information
     */
    public final HespApi hespApi;

    /**
     * The loaded channel ID
     */
    public String channelId;

    /**
     * The status of the loaded channel
     */
    public ChannelStatus channelStatus;

    /**
     * The user ID
     */
    public String userId;

    /**
     * The session ID
     */
    public final String sessionId;

    /**
     * The handler used to schedule periodic player state beacons
     */
    public final Handler handler;

    /**
     * The list of events happened since the last send
     */
    public final List<HespLiveEvent> storedEvents = new ArrayList<>();

    /**
     * True, if a stall is happening at the moment
     */
    public boolean isStalling = false;

    /**
     * Timestamp of the stall start
     */
    public long isStallingSince;

    /**
     * True, if the listeners have already been added
     */
    public boolean hasStartedListening = false;

    /**
     * The listeners that start() adds, kept so that stop() removes these same ones
     */
    public final EventListener<ErrorEvent> errorListener = this::onPlayerError;
    public final EventListener<AddTrackEvent> addTrackListener = this::onAddTrack;
    public final EventListener<PlayingEvent> playingListener = this::onPlaying;
    public final EventListener<PauseEvent> pauseListener = this::onPause;
    public final EventListener<WaitingEvent> waitingListener = this::onWaiting;
    public final EventListener<TimeUpdateEvent> timeUpdateListener = this::onTimeUpdate;

    /**
     * The beacon that start() posts and each completed send posts again, kept so that a send
     * completing after a restart replaces the posted one instead of adding a second
     */
    public final Runnable beaconRunnable = this::sendBeacon;

    /**
     * The list of buffer samples since the last send
     */
    public final List<Double> storedBufferSizes = new ArrayList<>();

    /**
     * The list of bandwidth samples since the last send
     */
    public final List<Long> storedBandwidthSizes = new ArrayList<>();

    /**
     * Construct the analytics handler
     * @param player player instance
     * @param hespLiveApi HESP Live API instance
     */
    public HespLiveAnalytics(@NonNull Player player, @NonNull HespLiveApi hespLiveApi) {
        // A new session ID is made for every instance, while the user ID below is kept across
        // instances through session storage.
        sessionId = UUID.randomUUID().toString();

        this.player = player;
        hespLiveAPI = hespLiveApi;
        hespApi = player.getHespApi();

        // Bound to the main looper, so scheduled beacons, buffer samples and their callbacks all
        // run on the main thread.
        handler = new Handler(Looper.getMainLooper());

        loadUserId();
    }

    /**
     * Record an event into the buffer to be send at the next beacon
     * @param type The type of the event
     * @param value Additional value (QUALITY_CHANGE will be bitrate, PLAYBACKRATE_CHANGE will be rate, reason for ERROR)
     */
    public final void recordEvent(@NonNull HespLiveEventType type, @Nullable Object value) {
        // The whole functionality is only available when HESP is enabled
        if (hespApi == null) {
            return;
        }
        // Latency falls back to 0 when HESP reports none. The time is in seconds: 1500 ms becomes
        // 1.5.
        storedEvents.add(
            new HespLiveEvent.Builder()
                .setType(type)
                .setLatency(hespApi.getCurrentLatency() != null ? hespApi.getCurrentLatency() : 0)
                .setCurrentTime(System.currentTimeMillis() * 0.001)
                .setValue(value)
                .build()
        );
    }

    /**
     * Load the user ID from persistent session storage (or generate a new one if it's not there yet)
     */
    public final void loadUserId() {
        // The stored user ID is reused when present. A new one is only generated and persisted
        // when none exists yet.
        SessionStorage sessionStorage = AppContextHelper.getSingleTon().getSessionStorage();
        this.userId = sessionStorage.getProperty(THEOLIVE_USER_ID);
        if (this.userId == null) {
            this.userId = UUID.randomUUID().toString();
            sessionStorage.setProperty(THEOLIVE_USER_ID, this.userId);
        }
    }

    /**
     * Sample the buffer size and store it, and repeat after an interval
     */
    public final void sampleBuffer() {
        // Both player queries are asynchronous. The sample is stored later, and only when at least
        // one buffered range exists.
        player.requestBuffered(buffered -> {
            if (buffered.length() > 0) {
                player.requestCurrentTime(currentTime -> {
                    double bufferEnd = buffered.getEnd(buffered.length() - 1);
                    // Buffer ahead of the playhead is the end of the last range minus the current
                    // time, e.g. 42.0 - 37.5 = 4.5 s.
                    double bufferSize = bufferEnd - currentTime;
                    storedBufferSizes.add(bufferSize);
                });
            }
        });
        // Reschedules on every call, even when nothing was buffered. The chain only ends when
        // stop() removes the handler's callbacks.
        handler.postDelayed(this::sampleBuffer, SAMPLE_INTERVAL);
    }

    /**
     * Load the channel from the API response
     * @param result The channel info result
     */
    public void loadChannel(@NonNull ChannelInfoResult result) {
        String failoverId = null;
        ChannelResult primaryResult = result.primary;
        ChannelResultType status = primaryResult.status;
        // The channel ID is updated before the switch, so it changes even when the status is not
        // recorded.
        channelId = primaryResult.channelId;
        channelStatus = null;
        switch (status) {
            case READY:
                channelStatus = ChannelStatus.PLAYING;
                break;
            // Returning early sends no load request and leaves channelStatus null, so a later
            // start() does not begin listening.
            case LOCKED:
                // Do not record this state
                return;
            case STOPPED:
                channelStatus = ChannelStatus.STOPPED;
                break;
            case DELETED:
            case NOT_FOUND:
                channelStatus = ChannelStatus.DELETED;
                break;
            case NOT_SUPPORTED:
                // Do not record this state
                return;
            default:
                break;
        }

        ChannelInfo channelInfo = result.primary.channel;
        // Metadata is only read when channel info exists. Autoplay is false when there is no
        // customization.
        ChannelMetadataCustomization metadataCustomization = channelInfo != null ? channelInfo.metadata.customization : null;
        boolean autoplay = metadataCustomization != null && metadataCustomization.autoplay;
        if (channelInfo != null) {
            failoverId = channelInfo.failoverId;
        }

        LoadRequest requestBody = new LoadRequest.Builder()
            .setChannelId(channelId)
            .setChannelStatus(channelStatus)
            .setSessionId(sessionId)
            .setBackup(failoverId == null ? "" : failoverId)
            .setAutoplay(autoplay)
            .build();

        // Fire-and-forget: there is no completion callback for the load request.
        hespLiveAPI.sendAnalyticsRequest(requestBody, null);
    }

    /**
     * Callback when a new track was added
     * @param event the triggered event
     */
    public void onAddTrack(AddTrackEvent event) {
        // Each added video track gets its own quality listener, so quality changes are recorded
        // per track.
        event.getTrack().addEventListener(VideoTrackEventTypes.ACTIVEQUALITYCHANGEDEVENT, this::onPlayerVideoQualityChange);
    }

    /**
     * Callback when the player falls back
     */
    public void onFallback() {
        recordEvent(HespLiveEventType.FALLBACK, null);
    }

    /**
     * Callback when the player is paused
     * @param event the triggered event
     */
    public void onPause(PauseEvent event) {
        recordEvent(HespLiveEventType.PAUSE, null);
    }

    /**
     * Callback when the player has encountered an error
     * @param event the triggered event
     */
    public void onPlayerError(ErrorEvent event) {
        recordEvent(HespLiveEventType.ERROR, event.getErrorObject().getMessage());
    }

    /**
     * Callback when the player changes playback rate
     * @param event the triggered event
     */
    public void onPlayerRateChange(RateChangeEvent event) {
        recordEvent(HespLiveEventType.PLAYBACKRATE_CHANGE, event.getPlaybackRate());
    }

    /**
     * Callback when the player changes quality
     * @param event the triggered event
     */
    public void onPlayerVideoQualityChange(ActiveQualityChangedEvent event) {
        // The per-track listener stays on the track after stop(), so it records only while
        // listening.
        if (!hasStartedListening) {
            return;
        }
        storedBandwidthSizes.add(event.getQuality().getBandwidth());
        recordEvent(HespLiveEventType.QUALITY_CHANGE, event.getQuality().getBandwidth());
    }

    /**
     * Callback when the player starts playing
     * @param event the triggered event
     */
    public void onPlaying(PlayingEvent event) {
        // The whole functionality is only available when HESP is enabled
        if (hespApi == null) {
            return;
        }
        recordEvent(HespLiveEventType.PLAYING, null);
    }

    /**
     * Callback when the player has a time update
     * @param event the triggered event
     */
    public void onTimeUpdate(TimeUpdateEvent event) {
        // The first time update after a stall ends it. The duration is in seconds: a 2300 ms stall
        // reports 2.3.
        if (isStalling) {
            isStalling = false;
            double duration = (System.currentTimeMillis() - isStallingSince) * 0.001;
            recordEvent(HespLiveEventType.STALL_END, duration);
        }
    }

    /**
     * Callback when the player starts waiting (stalling)
     * @param event the triggered event
     */
    public void onWaiting(WaitingEvent event) {
        // Repeated waiting events during one stall are ignored, so the start time stays at the
        // first one.
        if (!isStalling) {
            isStalling = true;
            isStallingSince = System.currentTimeMillis();
            recordEvent(HespLiveEventType.STALL_START, null);
        }
    }

    /**
     * Start listening to events for gathering the analytics
     */
    public void start() {
        // Calling start() again while listening is a no-op.
        if (hasStartedListening) {
            return;
        }
        // Only PLAYING or STOPPED channels are tracked. A null status (unrecorded or not yet
        // loaded) or DELETED skips listening.
        if (this.channelStatus != ChannelStatus.PLAYING && this.channelStatus != ChannelStatus.STOPPED) {
            return;
        }
        hasStartedListening = true;

        player.addEventListener(PlayerEventTypes.ERROR, errorListener);
        player.getVideoTracks().addEventListener(VideoTrackListEventTypes.ADDTRACK, addTrackListener);
        player.addEventListener(PlayerEventTypes.PLAYING, playingListener);
        player.addEventListener(PlayerEventTypes.PAUSE, pauseListener);
        player.addEventListener(PlayerEventTypes.WAITING, waitingListener);
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, timeUpdateListener);
        // Two independent chains: beacons every 30 s and buffer samples every 5 s.
        handler.postDelayed(beaconRunnable, BEACON_INTERVAL);
        handler.postDelayed(this::sampleBuffer, SAMPLE_INTERVAL);
    }

    /**
     * Stop listening to events for gathering analytics
     */
    public void stop() {
        // finish anything that is left
        if (storedEvents.size() > 0) {
            // Flushes pending events before the buffers are cleared. The buffers are cleared even
            // if start() never ran.
            sendPlayerState(null);
        }
        storedEvents.clear();
        storedBufferSizes.clear();
        storedBandwidthSizes.clear();

        if (!hasStartedListening) {
            return;
        }
        hasStartedListening = false;

        player.removeEventListener(PlayerEventTypes.ERROR, errorListener);
        player.getVideoTracks().removeEventListener(VideoTrackListEventTypes.ADDTRACK, addTrackListener);
        player.removeEventListener(PlayerEventTypes.RATECHANGE, this::onPlayerRateChange);
        player.removeEventListener(PlayerEventTypes.PLAYING, playingListener);
        player.removeEventListener(PlayerEventTypes.PAUSE, pauseListener);
        player.removeEventListener(PlayerEventTypes.WAITING, waitingListener);
        player.removeEventListener(PlayerEventTypes.TIMEUPDATE, timeUpdateListener);
        // Drops every pending callback, which ends both the beacon and the sampling chains.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback from the handler; sends the player state and schedules new beacon sending once done
     */
    public final void sendBeacon() {
        // The next beacon is only scheduled once this send completes, whether it succeeded or
        // failed, so sends never overlap. A send completing after stop() schedules none.
        sendPlayerState((Exception error)->{
            if (hasStartedListening) {
                handler.removeCallbacks(beaconRunnable);
                handler.postDelayed(beaconRunnable, BEACON_INTERVAL);
            }
        });
    }

    /**
     * Send the new player state (events and buffer sizes since last send) to the analytics endpoint
     * @param completion The callback to call once the send has either succeeded or failed
     */
    public final void sendPlayerState(SendAnalyticsTask.Callback completion) {
        // Every sent batch ends with a BEACON event, so the events list is never empty when sent.
        recordEvent(HespLiveEventType.BEACON, null);

        double latency = hespApi != null && hespApi.getCurrentLatency() != null ? hespApi.getCurrentLatency() : 0;

        double bufferSizeTotal = 0;
        for (Double value : storedBufferSizes) {
            bufferSizeTotal += value;
        }
        // Plain mean of the samples. Math.max avoids dividing by zero, so no samples gives 0. For
        // example, 4.0, 5.0 and 6.0 give 5.0.
        double bufferSizeAverage = bufferSizeTotal / Math.max(1, storedBufferSizes.size());

        long bandwidthTotal = 0;
        for (Long value : storedBandwidthSizes) {
            bandwidthTotal += value;
        }
        // Integer division truncates, e.g. 1000 and 1001 give 1000. An empty list gives 0.
        long bandwidthAverage = bandwidthTotal / Math.max(1, storedBandwidthSizes.size());

        PlayerStateChangeRequest requestBody = new PlayerStateChangeRequest.Builder()
            .setChannelId(channelId)
            .setUserId(userId)
            .setCurrentTime(System.currentTimeMillis() * 0.001)
            .setLatency(latency)
            .setEvents(storedEvents)
            .setRoundTripTime(0L)
            .setSessionId(sessionId)
            .setPaused(player.isPaused())
            .setWeightedAverageBufferSize(bufferSizeAverage)
            .setWeightedAverageBandwidth(bandwidthAverage)
            .build();

        hespLiveAPI.sendAnalyticsRequest(requestBody, completion);

        // Clearing after handing off the request starts the next reporting window empty.
        storedBandwidthSizes.clear();
        storedBufferSizes.clear();
        storedEvents.clear();
    }
}
