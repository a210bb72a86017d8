package app.jalderix.live;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.jalderix.analytics.SendAnalyticsTask;
import app.stream.fetch.ChannelInfoTask;
import app.stream.fetch.ManifestStatusTask;

import com.valsafen.android.api.hesp.live.HespLiveConfig;
import com.valsafen.android.internal.hesp.live.model.analytics.HespLiveRequest;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfo;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelInfoResult;
import com.valsafen.android.internal.hesp.live.model.channel.ChannelResult;
import com.valsafen.android.internal.hesp.live.model.manifest.HespManifestStatus;
import com.valsafen.android.internal.util.TaskRunner;

import java.util.HashMap;

/**
 * Talks to the channel and manifest services on background tasks and runs re-checks on the main
 * looper. After destroy, no new task is scheduled, and callbacks of tasks already running return
 * without notifying anyone.
 */
public class HespLiveApi {
    public static final String TAG = "HespLiveAPI";
    private static final String CHANNEL_API_URL = "https://channel-api.example/prod/";
    private static final String ANALYTICS_URL = "https://analytics-collector.example/";

    public static final long CHECK_LIVE_INTERVAL = 15000L;
    public static final long DEFAULT_RECOVERY_INTERVAL = 5000L;
    public static final int MAX_RECOVERY_ATTEMPTS = 100;

    /**
     * Per stream URL, the time value returned by the last offline manifest check. It is passed
     * into the next check of that URL and dropped once the stream is back.
     */
    public final HashMap<String, Long> currentTimeForManifest = new HashMap<>();
    public final Handler handler;
    public final TaskRunner taskRunner = new TaskRunner();

    public final HespLiveConfig config;
    public boolean destroyed = false;

    public HespLiveApi(HespLiveConfig config) {
        this.config = config;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Establishes a connection to retrieve channel information.
     *
     * @param channelId the channel to retrieve the information for.
     * @param listener  the listener to pass the data to.
     */
    public void fetchChannelInfo(String channelId, @Nullable ChannelInfoListener listener) {
        // The listener receives the primary result and, when one is configured, the failover
        // result together in one call.
        var task = new ChannelInfoTask(channelId, CHANNEL_API_URL,
                channelInfo -> deliverChannelResult(listener, channelInfo));
        scheduleTask(task);
    }

    /**
     * Safely and delayed recheck the channel(s) to determine a playable source.
     *
     * @param primary   A channel
     * @param secondary B channel
     * @param listener  Listener to pass the decision to
     */
    public void scheduleChannelRecheck(@Nullable ChannelInfo primary, @Nullable ChannelInfo secondary, @NonNull ChannelSelectionListener listener) {
        // selectLiveChannel posts this again whenever neither channel is live. The check therefore
        // repeats every 15 s until one is live or destroy clears the handler.
        handler.postDelayed(
                () -> selectLiveChannel(primary, secondary, listener),
                CHECK_LIVE_INTERVAL
        );
    }

    /**
     * Clearing the handler cancels pending rechecks, and the flag stops callbacks of tasks that
     * are already running.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    /**
     * Checks if the current live stream is online. If so, call {@link StreamStatusListener#onStreamRecovered()}.
     * If not, check again after a timeout till the stream gets online or until {@link #MAX_RECOVERY_ATTEMPTS} is reached.
     *
     * @param streamUrl      The url to check for an online stream.
     * @param statusListener The listener to callback when the stream is recovered or when recovering proved bootless.
     */
    public void potentiallyRecoverIfStreamIsOnline(String streamUrl, @NonNull StreamStatusListener statusListener) {
        handler.post(() -> checkStreamStatus(streamUrl, DEFAULT_RECOVERY_INTERVAL, 0, statusListener));
    }

    public final void checkStreamStatus(String streamUrl,
                                        long recoveryInterval,
                                        int currentRecoveryAttempt,
                                        @NonNull HespLiveApi.StreamStatusListener statusListener) {
        // Attempts run from 0 to MAX_RECOVERY_ATTEMPTS inclusive. That allows up to 101 checks,
        // spanning about 500 s at the default interval (100 gaps × 5 s).
        if (currentRecoveryAttempt <= MAX_RECOVERY_ATTEMPTS) {
            var time = 0L;
            var currentTime = currentTimeForManifest.get(streamUrl);
            if (currentTime != null) {
                time = currentTime;
            }

            var manifestTask = new ManifestStatusTask(streamUrl, time, (status, newTime) -> {
                if (destroyed) {
                    return;
                }

                // Ordinals 0 and 1 count as offline and are retried, and 2 means live. Any other
                // status ends the checks without calling the listener.
                switch (status.ordinal()) {
                    case 0:
                    case 1:
                        // We will retry again later
                        currentTimeForManifest.put(streamUrl, newTime);
                        // This is called on every offline result. The attempt number lets the
                        // listener react to the first one only.
                        statusListener.onStreamOffline(status, currentRecoveryAttempt);
                        handler.postDelayed(() -> checkStreamStatus(streamUrl, recoveryInterval, currentRecoveryAttempt + 1, statusListener), recoveryInterval);
                        break;
                    case 2:
                        // the stream is back online
                        currentTimeForManifest.remove(streamUrl);
                        statusListener.onStreamRecovered();
                        break;
                }
            });
            taskRunner.execute(manifestTask);
        }

    }

    public <R> void scheduleTask(TaskRunner.Task<R> task) {
        if (destroyed) {
            return;
        }

        taskRunner.execute(task);
    }

    /**
     * Sends a Live Analytics Request / HespLiveRequest to the analytics endpoint
     *
     * @param hespLiveRequest the payload
     * @param callback        to callback to
     */
    public void sendAnalyticsRequest(@NonNull HespLiveRequest hespLiveRequest, @NonNull SendAnalyticsTask.Callback callback) {
        var task = new SendAnalyticsTask(hespLiveRequest, ANALYTICS_URL, callback);
        scheduleTask(task);
    }

    /**
     * If this is destroyed before either lookup returns, the listener is never called.
     */
    private void deliverChannelResult(@Nullable ChannelInfoListener listener, ChannelResult result) {
        if (destroyed) {
            return;
        }

        // If we have a result and a failover to query
        if (result.channel != null && result.channel.failoverId != null) {
            // Only one failover level is followed; the failover's own failoverId is not queried.
            var failoverInfoTask = new ChannelInfoTask(result.channel.failoverId, CHANNEL_API_URL,
                    failoverResult -> {
                        if (destroyed) {
                            return;
                        }

                        if (listener != null) {
                            listener.onChannelInfoReceived(new ChannelInfoResult(result, failoverResult));
                        }
                    });
            scheduleTask(failoverInfoTask);
        } else if (listener != null) {
            listener.onChannelInfoReceived(new ChannelInfoResult(result, null));
        }
    }

    public void selectLiveChannel(@Nullable ChannelInfo primary, @Nullable ChannelInfo secondary, @NonNull HespLiveApi.ChannelSelectionListener listener) {
        // Without a primary channel the check has no source and reports it offline.
        var manifestTask = new ManifestStatusTask(primary != null ? primary.hespSrc : null, (status, time) -> {
            if (destroyed) {
                return;
            }

            // The primary wins whenever it is live. The secondary is only queried when the primary
            // is not.
            if (status == HespManifestStatus.LIVE) {
                listener.onResult(primary);
            } else if (secondary != null) {
                var secondaryTask = new ManifestStatusTask(secondary.hespSrc, (status2, time2) -> {
                    if (destroyed) {
                        return;
                    }

                    if (status2 == HespManifestStatus.LIVE) {
                        listener.onResult(secondary);
                    } else {
                        scheduleChannelRecheck(primary, secondary, listener);
                    }
                });
                scheduleTask(secondaryTask);
            } else {
                scheduleChannelRecheck(primary, secondary, listener);
            }
        });
        scheduleTask(manifestTask);
    }

    public interface ChannelInfoListener {
        void onChannelInfoReceived(@NonNull ChannelInfoResult channelInfo);
    }

    public interface ChannelSelectionListener {
        void onResult(@NonNull ChannelInfo channel);
    }

    public interface StreamStatusListener {
        void onStreamOffline(HespManifestStatus status, int currentRecoveryAttempt);

        void onStreamRecovered();
    }

}
