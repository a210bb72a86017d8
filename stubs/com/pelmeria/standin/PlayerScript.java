/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the player core.
 * It takes a source as JSON and loads it (at once, or with preload "none", the default, once
 * playback is asked for), keeps the playback state (paused, time, volume, mute, rate, preload,
 * ready state), lets time run while playing and reports all of it through the events listener,
 * posted to the main thread as the engine's event loop would. Loading a source announces one
 * video track of 1280x720, one audio track (none when the source disables audio) and one captions
 * track.
 * No media is fetched or decoded: the picture stays empty.
 */
package com.pelmeria.standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.core.player.Callback;
import com.valsafen.android.core.player.CoreContentPlayer;

public class PlayerScript extends Script {

    private static final long TICK_MS = 250;
    private static final int HAVE_NOTHING = 0;
    private static final int HAVE_METADATA = 1;
    private static final int HAVE_ENOUGH_DATA = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Tracks.MediaTrackList videoTracks = new Tracks.MediaTrackList();
    private final Tracks.MediaTrackList audioTracks = new Tracks.MediaTrackList();
    private final Tracks.TextTrackList textTracks = new Tracks.TextTrackList();
    private final Tracks.AbrController abr = new Tracks.AbrController();

    private CoreContentPlayer.EventsListener listener;
    private Object hespApi;
    private String src;
    private boolean live;
    private boolean audio;
    private boolean loading;
    private long loadedAtMs;
    private long sourceEpochMs;
    private boolean paused = true;
    private boolean seeking;
    private double currentTime;
    private double duration = Double.NaN;
    private double volume = 1;
    private boolean muted;
    private double playbackRate = 1;
    private String preload = "none";
    private int readyState = HAVE_NOTHING;
    private boolean destroyed;
    /**
     * Counts the resets; events posted before the latest reset are dropped.
     */
    private int generation;

    @Override
    public Object call(String method, Object[] args) {
        switch (method) {
            case "initJs":
            case "setAspectRatio":
            case "setSurface":
                return null;
            case "setEventsListener":
                listener = (CoreContentPlayer.EventsListener) args[0];
                return null;
            case "setSource":
                setSource((String) args[0], args[2]);
                return null;
            case "play":
                play(args[0]);
                return null;
            case "pause":
                pause();
                return null;
            case "reset":
                reset();
                complete(args[0]);
                return null;
            case "destroy":
                reset();
                destroyed = true;
                listener = null;
                complete(args[0]);
                return null;
            case "setCurrentTime":
                seek((Double) args[0]);
                return null;
            case "setCurrentProgramDateTimeEpoch":
                if (src != null) {
                    seek(((Long) args[0] - sourceEpochMs) / 1000.0);
                }
                return null;
            // No range check: any volume is stored and reported, while an HTML media element
            // rejects a volume outside 0 to 1 with an IndexSizeError.
            case "setVolume":
                volume = (Double) args[0];
                post(() -> listener.onVolumeChange(volume, muted));
                return null;
            case "setMuted":
                muted = (Boolean) args[0];
                post(() -> listener.onVolumeChange(volume, muted));
                return null;
            case "setPlaybackRate":
                playbackRate = (Double) args[0];
                post(() -> listener.onRateChange(playbackRate));
                return null;
            case "setPreloadString":
                preload = (String) args[0];
                return null;
            case "getCurrentTime":
                return currentTime;
            case "getDuration":
                return duration;
            case "getPlaybackRate":
                return playbackRate;
            case "getReadyStateNum":
                return readyState;
            case "getVideoWidth":
                return readyState >= HAVE_METADATA ? Tracks.VIDEO_WIDTH : 0;
            case "getVideoHeight":
                return readyState >= HAVE_METADATA ? Tracks.VIDEO_HEIGHT : 0;
            case "getVolume":
                return volume;
            // Fixed to false, and tick lets the time grow without bound, so playback never ends,
            // unlike an HTML media element, which reports ended at the end of finite media that
            // does not loop.
            case "isEnded":
                return false;
            case "isMuted":
                return muted;
            case "isPaused":
                return paused;
            case "isSeeking":
                return seeking;
            case "getError":
                return null;
            case "getPreloadString":
                return preload;
            case "getCurrentProgramDateTimeEpoch":
                return src != null ? sourceEpochMs + (long) (currentTime * 1000) : null;
            case "getBufferedBridge":
            case "getPlayedBridge":
            case "getSeekableBridge":
                return new Tracks.Ranges(src != null ? new double[]{0, method.equals("getSeekableBridge") ? getLiveEdge() : currentTime} : new double[0]);
            case "getVideoTrackListBridge":
                return videoTracks;
            case "getAudioTrackListBridge":
                return audioTracks;
            case "getTextTrackListBridge":
                return textTracks;
            case "getAbrControllerBridge":
                return abr;
            case "getHespApi":
                if (hespApi == null) {
                    hespApi = HespApiScript.createBridge(this);
                }
                return hespApi;
            default:
                throw unknown(method);
        }
    }

    private void setSource(String sourceJson, Object callback) {
        reset();
        JsonElement source = sourceJson != null ? JsonParser.parseString(sourceJson) : null;
        if (source != null && source.isJsonObject()) {
            JsonObject first = source.getAsJsonObject().getAsJsonArray("sources").get(0).getAsJsonObject();
            src = first.get("src").getAsString();
            live = first.has("type") && first.get("type").getAsString().equals("HESP");
            audio = !(first.has("disableAudio") && first.get("disableAudio").getAsBoolean());
            if (!preload.equals("none")) {
                load();
            }
        }
        complete(callback);
    }

    /**
     * Loads the source: at once unless the preload is "none", else when playback is asked for.
     */
    private void load() {
        loading = true;
        loadedAtMs = SystemClock.uptimeMillis();
        sourceEpochMs = System.currentTimeMillis();
        // For a non-HESP source the duration stays NaN even after the metadata events, where an
        // HTML media element reports a number once metadata has loaded.
        duration = live ? Double.POSITIVE_INFINITY : Double.NaN;
        boolean withAudio = audio;
        post(() -> {
            listener.onLoadStart();
            listener.onDurationChange(duration);
            videoTracks.add(Tracks.videoTrack());
            if (withAudio) {
                audioTracks.add(Tracks.audioTrack());
            }
            textTracks.add(new Tracks.TextTrack());
            setReadyState(HAVE_METADATA);
            listener.onResize(Tracks.VIDEO_WIDTH, Tracks.VIDEO_HEIGHT);
            listener.onLoadedMetadata();
            setReadyState(HAVE_ENOUGH_DATA);
            listener.onLoadedData();
            listener.onCanPlay();
            listener.onCanPlayThrough();
            if (!paused) {
                listener.onPlaying();
            }
        });
    }

    private void play(Object callback) {
        if (paused) {
            paused = false;
            // Without enough data yet, playing follows once the source has loaded.
            post(() -> {
                listener.onPlay();
                if (readyState == HAVE_ENOUGH_DATA) {
                    listener.onPlaying();
                }
            });
            if (src != null && !loading) {
                load();
            }
            handler.postDelayed(tick, TICK_MS);
        }
        complete(callback);
    }

    private void pause() {
        if (!paused) {
            paused = true;
            handler.removeCallbacks(tick);
            post(() -> listener.onPause());
        }
    }

    /**
     * The time is taken as given, with no clamping to the seekable range, and seeking is false
     * again before the call returns, so isSeeking never answers true; an HTML media element clamps
     * the time and stays seeking until the seek completes.
     */
    private void seek(double time) {
        seeking = true;
        post(() -> listener.onSeeking(time));
        currentTime = time;
        seeking = false;
        post(() -> {
            listener.onSeeked(time);
            listener.onTimeUpdate(time);
        });
    }

    private void tick() {
        if (readyState == HAVE_ENOUGH_DATA) {
            currentTime += TICK_MS / 1000.0 * playbackRate;
            if (listener != null) {
                listener.onTimeUpdate(currentTime);
            }
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void reset() {
        handler.removeCallbacks(tick);
        generation++;
        videoTracks.clear();
        audioTracks.clear();
        textTracks.clear();
        src = null;
        live = false;
        loading = false;
        paused = true;
        seeking = false;
        currentTime = 0;
        duration = Double.NaN;
        readyState = HAVE_NOTHING;
    }

    private void setReadyState(int readyState) {
        this.readyState = readyState;
        listener.onReadyStateChange(currentTime, readyState);
    }

    /**
     * Reports the completion of an asynchronous call, to a core Callback or a DoneCallback.
     */
    private void complete(Object callback) {
        handler.post(() -> {
            if (callback instanceof Callback) {
                ((Callback<String>) callback).onSuccess("");
            } else if (callback instanceof DoneCallback) {
                ((DoneCallback) callback).handleResult();
            }
        });
    }

    /**
     * Runs an event on the main thread unless the player was reset or destroyed since, or has no
     * listener.
     */
    private void post(Runnable event) {
        int postedGeneration = generation;
        handler.post(() -> {
            if (listener != null && !destroyed && postedGeneration == generation) {
                event.run();
            }
        });
    }

    boolean hasLiveSource() {
        return src != null && live;
    }

    /**
     * @return the newest time of the live stream: the time since the source was set.
     */
    double getLiveEdge() {
        return src != null ? (SystemClock.uptimeMillis() - loadedAtMs) / 1000.0 : 0;
    }

    double getCurrentTime() {
        return currentTime;
    }

    String getSrc() {
        return src;
    }

    void goLive() {
        if (src != null) {
            seek(getLiveEdge());
        }
    }
}
