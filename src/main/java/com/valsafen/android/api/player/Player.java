/*
 * Declares the control surface of a ValsaFenView's player. Listeners are keyed by typed EventType
 * constants, and getters expose playback state, time ranges and tracks. Most setters come in
 * pairs, one plain and one taking a DoneCallback. Feature areas are reached through their own
 * getters rather than through methods here.
 */
package com.valsafen.android.api.player;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.metrics.Metrics;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.api.verizonmedia.VerizonMedia;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.yospace.Yospace;

import java.util.Date;

/**
 * The player of a ValsaFenView: its source, playback state, tracks and events.
 */
public interface Player {

    <T extends PlayerEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener);

    <T extends PlayerEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener);

    void addIntegration(Integration integration);

    void removeIntegration(Integration integration);

    Abr getAbr();

    Ads getAds();

    /**
     * The audio and video lists share MediaTrackList and differ only in the quality type, so
     * getItem on the audio list yields MediaTrack<AudioQuality>.
     */
    MediaTrackList<AudioQuality> getAudioTracks();

    MediaTrackList<VideoQuality> getVideoTracks();

    TextTrackList getTextTracks();

    TimeRanges getBuffered();

    TimeRanges getPlayed();

    TimeRanges getSeekable();

    Date getCurrentProgramDateTime();

    void setCurrentProgramDateTime(Date currentProgramDateTime);

    /**
     * Each setter that takes a DoneCallback matches a plain one; handleResult takes no arguments,
     * so it reports completion but not a value or an error.
     */
    void setCurrentProgramDateTime(Date currentProgramDateTime, DoneCallback callback);

    double getCurrentTime();

    void setCurrentTime(double currentTime);

    void setCurrentTime(double currentTime, DoneCallback callback);

    double getDuration();

    String getError();

    HespApi getHespApi();

    Metrics getMetrics();

    double getPlaybackRate();

    void setPlaybackRate(double playbackRate);

    void setPlaybackRate(double playbackRate, DoneCallback callback);

    /**
     * The core names of the preload types come from getType: NONE is "none", METADATA is
     * "metadata" and AUTO is "auto".
     */
    PreloadType getPreload();

    void setPreload(PreloadType preload);

    void setPreload(PreloadType preload, DoneCallback callback);

    /**
     * The ReadyState ordinal is the numeric ready state, so ReadyState.from(3) gives
     * HAVE_FUTURE_DATA; from indexes values(), so a number outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    ReadyState getReadyState();

    /**
     * The source can be set in two ways: as a SourceDescription or as a bare src string.
     */
    SourceDescription getSource();

    void setSource(SourceDescription source);

    void setSource(SourceDescription source, DoneCallback callback);

    String getSrc();

    void setSrc(String source);

    void setSrc(String source, DoneCallback callback);

    VR getVR();

    VerizonMedia getVerizonMedia();

    Yospace getYospace();

    int getVideoHeight();

    int getVideoWidth();

    double getVolume();

    void setVolume(double volume);

    void setVolume(double volume, DoneCallback callback);

    boolean isAutoplay();

    void setAutoplay(boolean autoplay);

    void setAutoplay(boolean autoplay, DoneCallback callback);

    boolean isEnded();

    boolean isMuted();

    void setMuted(boolean muted);

    void setMuted(boolean muted, DoneCallback callback);

    boolean isPaused();

    boolean isSeeking();

    void play();

    void play(DoneCallback callback);

    void pause();

    void pause(DoneCallback callback);

    void stop();

    void stop(DoneCallback callback);

    /**
     * Only a setter is declared; no getter for the aspect ratio exists here.
     */
    void setAspectRatio(AspectRatio aspectRatio);

    /**
     * Each deprecated request method pairs with a getter of the same value, such as
     * requestBuffered with getBuffered and requestVideoHeight with getVideoHeight. The answer
     * comes through RequestCallback.handleResult rather than a return value, boxed as Double or
     * Integer for primitive values.
     */
    @Deprecated
    void requestBuffered(RequestCallback<TimeRanges> callback);

    @Deprecated
    void requestCurrentProgramDateTime(RequestCallback<Date> callback);

    @Deprecated
    void requestCurrentTime(RequestCallback<Double> callback);

    @Deprecated
    void requestMetrics(RequestCallback<Metrics> callback);

    @Deprecated
    void requestPlayed(RequestCallback<TimeRanges> callback);

    @Deprecated
    void requestSeekable(RequestCallback<TimeRanges> callback);

    @Deprecated
    void requestVideoHeight(RequestCallback<Integer> callback);

    @Deprecated
    void requestVideoWidth(RequestCallback<Integer> callback);
}
