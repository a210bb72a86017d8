/*
 * Playback and configuration operations of a HESP live player; HespLivePlayerView builds a
 * HespLivePlayerImpl for it and calls isPaused, play, pause, stop and getConfig from its button
 * and lifecycle handlers.
 */
package com.valsafen.android.api.hesp.live;

/**
 * HESP player interface.
 */
public interface HespLivePlayer {

    HespLiveConfig getConfig();

    void setConfig(HespLiveConfig config);

    void setVideoScaleType(HespLiveVideoScaleType videoScaleType);

    void goLive();

    void play();

    void pause();

    void stop();

    void requestFullScreen();

    boolean isPaused();

    boolean isMuted();

    void setMuted(boolean isMuted);

    double getVolume();

    void setVolume(double volume);
}
