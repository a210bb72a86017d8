/*
 * Declares the public face of a player for one piece of content. It covers the View to place in a
 * layout and media-element style playback state: paused, seeking, ended, ready state and time
 * ranges. It also covers volume, rate and preload settings, adaptive bitrate and HESP access,
 * errors and video size. Calls that can finish later (play, reset, setSource and destroy) report
 * completion through a DoneCallback instead of a return value.
 */
package com.valsafen.android.core.player;

import android.view.View;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;

import java.util.Date;

public interface ContentPlayer {

    View getContentView();
    void setAspectRatio(AspectRatio aspectRatio);
    boolean isPaused();
    ReadyState getReadyState();
    boolean isSeeking();
    double getCurrentTime();
    void setCurrentTime(double currentTime);
    boolean isEnded();
    void play(DoneCallback doneCallback);
    void pause();
    com.valsafen.android.api.timerange.TimeRanges getSeekable();
    double getVolume();
    void setVolume(double volume);
    boolean isMuted();
    void setMuted(boolean muted);
    double getPlaybackRate();
    void setPlaybackRate(double playbackRate);
    PreloadType getPreload();
    void setPreload(PreloadType preload);
    com.valsafen.android.api.timerange.TimeRanges getPlayed();
    com.valsafen.android.api.timerange.TimeRanges getBuffered();
    Abr getAbr();
    String getError();
    int getVideoWidth();
    int getVideoHeight();
    void reset(DoneCallback doneCallback);
    HespApi getHespApi();
    Date getCurrentProgramDateTime();
    double getDuration();
    /**
     * The source and a ValsaFenConfig are passed together in one call whose completion arrives
     * through doneCallback.
     */
    void setSource(SourceDescription sourceDescription, ValsaFenConfig config, DoneCallback doneCallback);
    void setCurrentProgramDateTime(Date currentProgramDateTime);
    void destroy(DoneCallback doneCallback);
}
