/*
 * Stands in as a content player that can play nothing and instead reports one stored exception.
 * play and setSource each send an error event through the given dispatcher, carrying that
 * exception and stamped with the current time, and getError returns the exception's message. Every
 * getter returns a fixed idle state: zero time, duration, rate and size, empty ranges, nothing
 * ready, paused and ended. Setters do nothing, and destroy and reset only complete their callback.
 */
package com.valsafen.android.internal.abr2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.player.ContentPlayer;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.player.ErrorEventImpl;
import com.valsafen.android.internal.timerange.TimeRangesConverter;

import java.util.ArrayList;
import java.util.Date;

public class EmptyContentPlayer implements ContentPlayer {

    /**
     * One empty ranges object, built once per player, is returned by getBuffered, getPlayed and
     * getSeekable, so callers get the same instance each time.
     */
    private final TimeRanges EMPTY_TIMERANGES = new TimeRangesConverter(new ArrayList<>());

    private final FrameLayout contentView;

    private final Abr abr;

    /**
     * Reported by play, setSource and getError; getError needs it to be non-null because it calls
     * getMessage on it.
     */
    private final ValsaFenException exception;

    private final EventDispatcher<PlayerEvent> eventDispatcher;

    public EmptyContentPlayer(
        Context context,
        ValsaFenException exception,
        EventDispatcher<PlayerEvent> eventDispatcher
    ) {
        this.exception = exception;
        this.eventDispatcher = eventDispatcher;
        // A plain black view stands in for rendered video; no children are added to it here.
        this.contentView = new FrameLayout(context);
        this.contentView.setBackgroundColor(Color.BLACK);
        // Each player gets its own ABR object, whose setters are ignored.
        this.abr = new NoOpAbr();
    }

    @Override
    public void destroy(DoneCallback doneCallback) {
        // Completes at once because there is nothing to release; a null callback is allowed.
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public Abr getAbr() {
        return this.abr;
    }

    @Override
    public TimeRanges getBuffered() {
        return this.EMPTY_TIMERANGES;
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }

    @Override
    public double getCurrentTime() {
        return 0;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        return null;
    }

    @Override
    public double getDuration() {
        return 0;
    }

    @Override
    public String getError() {
        return this.exception.getMessage();
    }

    @Override
    public HespApi getHespApi() {
        return null;
    }

    @Override
    public TimeRanges getPlayed() {
        return this.EMPTY_TIMERANGES;
    }

    @Override
    public double getPlaybackRate() {
        return 0;
    }

    @Override
    public PreloadType getPreload() {
        return PreloadType.NONE;
    }

    @Override
    public ReadyState getReadyState() {
        return ReadyState.HAVE_NOTHING;
    }

    @Override
    public TimeRanges getSeekable() {
        return this.EMPTY_TIMERANGES;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public double getVolume() {
        // Reports full volume (1.0) even though setVolume ignores its argument.
        return 1f;
    }

    @Override
    public boolean isEnded() {
        // Ended and paused both hold, as for a player with nothing to play.
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void play(DoneCallback doneCallback) {
        // Every play attempt raises a new error event; the callback is not invoked, so a caller
        // waiting on it gets no completion.
        this.eventDispatcher.dispatchEvent(
            new ErrorEventImpl(new Date(), this.exception)
        );
    }

    @Override
    public void reset(DoneCallback doneCallback) {
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {

    }

    @Override
    public void setCurrentProgramDateTime(Date date) {}

    @Override
    public void setCurrentTime(double time) {}

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
    }

    @Override
    public void setPreload(PreloadType preloadType) {

    }

    @Override
    public void setSource(
        SourceDescription sourceDescription,
        ValsaFenConfig config,
        DoneCallback doneCallback
    ) {
        // Loading any source fails the same way: the source and config are not read and the
        // callback is not invoked.
        this.eventDispatcher.dispatchEvent(
            new ErrorEventImpl(new Date(), this.exception)
        );
    }

    @Override
    public void setVolume(double volume) {
    }
}
