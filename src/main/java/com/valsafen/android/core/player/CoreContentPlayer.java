/*
 * Extends ContentPlayer with lower-level variants of its calls that trade plain values for API
 * types. Source and config arrive as JSON strings, preload as a string, ready state as an int and
 * program date time as a long epoch value. Completion is reported through Callback, and time
 * ranges come as its own TimeRanges type. It also exposes bridges for audio, video and text tracks
 * and for ABR, setup calls initJs and setSurface, and an EventsListener that receives media
 * events.
 */
package com.valsafen.android.core.player;

import android.view.Surface;

import com.valsafen.android.core.player.abr.AbrControllerBridge;
import com.valsafen.android.core.player.configuration.PlayerConfiguration;
import com.valsafen.android.core.player.track.MediaPlayerContainer;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackListBridge;

public interface CoreContentPlayer extends ContentPlayer {
    void initJs(PlayerConfiguration config, MediaPlayerContainer mediaPlayerContainer);
    void setSurface(Surface surface);
    void setSource(String sourceJson, String configJson, Callback callback);
    void setPreloadString(String preload);
    String getPreloadString();
    void setEventsListener(EventsListener listener);
    TimeRanges getBufferedBridge();
    TimeRanges getPlayedBridge();
    TimeRanges getSeekableBridge();
    int getReadyStateNum();
    void reset(Callback callback);
    void play(Callback callback);
    MediaTrackListBridge getAudioTrackListBridge();
    MediaTrackListBridge getVideoTrackListBridge();
    TextTrackListBridge getTextTrackListBridge();
    AbrControllerBridge getAbrControllerBridge();
    /**
     * Returns a boxed Long, so a caller must allow for null, while the setter below takes a
     * primitive long.
     */
    Long getCurrentProgramDateTimeEpoch();
    void setCurrentProgramDateTimeEpoch(long currentProgramDateTimeEpoch);
    void destroy(Callback callback);

    /**
     * Receiver for media events, most named after media element events; several pass the current
     * playback time so a listener need not query it.
     */
    interface EventsListener {
        void onDurationChange(double duration);
        void onRateChange(double playbackRate);
        void onProgress();
        void onVolumeChange(double volume, boolean muted);
        void onSeeking(double currentTime);
        void onSeeked(double currentTime);
        void onReadyStateChange(double currentTime, int readyState);
        void onTimeUpdate(double currentTime);
        void onEnded();
        void onPlay();
        void onPlaying();
        void onPause();
        void onError(int errorCode, String errorMessage);
        void onSegmentNotFound(double currentTime, String uri, int responseCode);
        void onLoadedData();
        void onCanPlay();
        void onCanPlayThrough();
        void onWaiting();
        void onLoadStart();
        void onLoadedMetadata();
        void onMediaEncrypted(String initDataType, String initData);
        void onTelleZoError(int errorCode, String sourceId, String drmSystem, int certificateStatusCode, String message, String url, int responseCode);
        void onTelleZoSuccess();
        void onResize(int width, int height);
        void onNoSupportedRepresentationFound();
    }
}
