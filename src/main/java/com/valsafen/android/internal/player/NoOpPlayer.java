/*
 * Implements the Player and player-event-listener interfaces with inert bodies: every void method
 * returns at once, and every getter returns null, false or zero, whatever was set before. No
 * fields are kept, so there is no state between calls and the order of calls does not matter. An
 * instance can stand wherever a Player is expected, yet it never produces playback, a view or an
 * event.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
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
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.api.verizonmedia.VerizonMedia;
import com.valsafen.android.api.vr.VR;
import com.valsafen.android.api.yospace.Yospace;
import com.valsafen.android.internal.event.EventListenerHandler;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.config.PlayerConfigHolder;
import com.valsafen.android.internal.util.lifecycle.LifecycleManager;
import com.valsafen.android.internal.webview.WebViewAdapter;

import java.util.Date;

/**
 * A player whose operations do nothing and whose getters return empty values.
 */
public class NoOpPlayer implements Player, EventListenerHandler<PlayerEvent> {
    /**
     * All five arguments are ignored and none is stored, so getConfig, getPlayerEventDispatcher,
     * getJavaScript and the other getters return null instead of the objects passed here; null
     * arguments are accepted as well.
     */
    public NoOpPlayer(WebViewAdapter webView, JavaScriptBridge jsBridge, PlayerEventDispatcher eventDispatcher, ValsaFenConfig primaryConfig, PlayerConfigHolder configHolder) {

    }

    /**
     * No resources are held, so this can be called any number of times, before or after any other
     * method, with no effect.
     */
    public void destroy() {

    }

    @Override
    public Abr getAbr() {
        // Callers that chain on a result from this class, such as getAbr() followed by a method
        // call, get a NullPointerException, so results need null checks.
        return null;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        return null;
    }

    public ValsaFenConfig getConfig() {
        return null;
    }

    @Override
    public Metrics getMetrics() {
        return null;
    }

    @Override
    public Ads getAds() {
        return null;
    }

    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return null;
    }

    @Override
    public HespApi getHespApi() {
        return null;
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public double getPlaybackRate() {
        // Returns 0 rather than a normal rate of 1, and setPlaybackRate never changes it, so the
        // value never reflects a rate set earlier.
        return 0d;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public PreloadType getPreload() {
        return null;
    }

    /**
     * Reports neither paused nor ended (see isEnded) even though nothing ever plays, so code that
     * infers state from these flags sees a player that looks active.
     */
    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public TimeRanges getPlayed() {
        return null;
    }

    @Override
    public double getVolume() {
        // Volume reads as 0 whatever setVolume was given, while isMuted still reports false.
        return 0d;
    }

    @Override
    public TimeRanges getSeekable() {
        return null;
    }

    @Override
    public boolean isAutoplay() {
        return false;
    }

    @Override
    public TimeRanges getBuffered() {
        return null;
    }

    @Override
    public String getError() {
        return null;
    }

    /**
     * The source is dropped, so getSrc keeps returning null afterwards.
     */
    @Override
    public void setSrc(String src) {

    }

    /**
     * The DoneCallback is never invoked, here or in any other overload that takes one, so a caller
     * waiting on it for completion is never notified.
     */
    @Override
    public void setSrc(String src, DoneCallback done) {

    }

    @Override
    public String getSrc() {
        return null;
    }

    @Override
    public void setVolume(double volume, DoneCallback done) {

    }

    @Override
    public void setVolume(double volume) {

    }

    @Override
    public ReadyState getReadyState() {
        // No ready state is reported: null is returned rather than any ReadyState value.
        return null;
    }

    @Override
    public double getDuration() {
        return 0d;
    }

    @Override
    public void setPreload(PreloadType preload) {

    }

    @Override
    public void setCurrentProgramDateTime(Date currentDate) {

    }

    @Override
    public void setCurrentProgramDateTime(Date currentDate, DoneCallback done) {

    }

    @Override
    public void setPreload(PreloadType preload, DoneCallback done) {

    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setCurrentTime(double time, DoneCallback done) {

    }

    @Override
    public double getCurrentTime() {
        return 0d;
    }

    /**
     * The RequestCallback is never called, so no Date is delivered; the same holds for every
     * request method below.
     */
    @Override
    public void requestCurrentProgramDateTime(RequestCallback<Date> callback) {

    }

    @Override
    public void setCurrentTime(double time) {

    }

    @Override
    public void play(DoneCallback done) {

    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public void setPlaybackRate(double rate, DoneCallback done) {

    }

    @Override
    public void setPlaybackRate(double rate) {

    }

    @Override
    public void pause() {

    }

    /**
     * Returns false on every call, so a caller deciding from this answer whether to resume
     * playback will not resume.
     */
    public boolean shouldContinuePlayback() {
        return false;
    }

    @Override
    public void pause(DoneCallback done) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void stop(DoneCallback done) {

    }

    @Override
    public void play() {

    }

    @Override
    public void setMuted(boolean muted, DoneCallback done) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setAutoplay(boolean autoplay, DoneCallback done) {

    }

    @Override
    public void setAutoplay(boolean autoplay) {

    }

    @Override
    public void requestVideoHeight(RequestCallback<Integer> callback) {

    }

    @Override
    public void requestVideoWidth(RequestCallback<Integer> callback) {

    }

    @Override
    public void requestMetrics(RequestCallback<Metrics> callback) {

    }

    @Override
    public String getJsRef() {
        return null;
    }

    @Override
    public VerizonMedia getVerizonMedia() {
        return null;
    }

    public JavaScriptBridge getJavaScript() {
        return null;
    }

    public LifecycleManager getLifeCycleManager() {
        return null;
    }

    /**
     * Integrations are neither stored nor started, so removeIntegration below has nothing to
     * remove.
     */
    @Override
    public void addIntegration(Integration integration) {

    }

    @Override
    public void removeIntegration(Integration integration) {

    }

    @Override
    public void requestPlayed(RequestCallback<TimeRanges> callback) {

    }

    @Override
    public void requestBuffered(RequestCallback<TimeRanges> callback) {

    }

    @Override
    public void requestSeekable(RequestCallback<TimeRanges> callback) {

    }

    @Override
    public VR getVR() {
        return null;
    }

    @Override
    public Yospace getYospace() {
        return null;
    }

    @Override
    public SourceDescription getSource() {
        return null;
    }

    @Override
    public void setSource(SourceDescription source) {

    }

    @Override
    public void setSource(SourceDescription source, DoneCallback done) {

    }

    /**
     * Declared with the concrete TextTrackListImpl as a covariant return type, but it still
     * returns null.
     */
    @Override
    public TextTrackListImpl getTextTracks() {
        return null;
    }

    @Override
    public MediaTrackList<AudioQuality> getAudioTracks() {
        return null;
    }

    @Override
    public MediaTrackList<VideoQuality> getVideoTracks() {
        return null;
    }

    @Override
    public void requestCurrentTime(RequestCallback<Double> callback) {

    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {

    }

    /**
     * Listeners are not registered, so no PlayerEvent is ever delivered to them, and
     * removeEventListener likewise finds nothing to remove.
     */
    @Override
    public <T extends PlayerEvent> void addEventListener(EventType<T> eventType, EventListener<? super T> listener) {

    }

    @Override
    public <T extends PlayerEvent> void removeEventListener(EventType<T> eventType, EventListener<? super T> listener) {

    }
}
