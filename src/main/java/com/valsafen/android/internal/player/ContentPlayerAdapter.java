/*
 * Adapts a bridge-backed core player to the ContentPlayer interface. State queries and commands go
 * straight to CoreContentPlayerBridge, and the adapter registers itself as the bridge's events
 * listener, turning each callback into a typed player event sent through the shared
 * EventDispatcher. Video is drawn into an AspectRatioSurfaceView built around the same bridge, and
 * the text, video and audio track lists and ABR are wrapped by adapters over sub-bridges the
 * bridge provides. The asynchronous commands destroy, play, reset and setSource wrap the caller's
 * DoneCallback in a bridge Callback that signals completion on both success and error. Besides the
 * bridge, the adapter keeps only the last error message and the latest play callback.
 */
package com.valsafen.android.internal.player;

import android.content.Context;
import android.view.View;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.error.TelleZoException;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.player.Callback;
import com.valsafen.android.core.player.ContentPlayer;
import com.valsafen.android.core.player.CoreContentPlayer;
import com.valsafen.android.core.player.configuration.PlayerConfiguration;
import com.valsafen.android.core.sbggen.player.CoreContentPlayerBridge;
import com.valsafen.android.internal.AspectRatioSurfaceView;
import com.valsafen.android.internal.abr.AbrAdapter;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.player.CanPlayEvent;
import com.valsafen.android.internal.event.player.CanPlayThroughEvent;
import com.valsafen.android.internal.event.player.TelleZoErrorEvent;
import com.valsafen.android.internal.event.player.TelleZoSuccessEvent;
import com.valsafen.android.internal.event.player.DurationChangeEvent;
import com.valsafen.android.internal.event.player.EndedEvent;
import com.valsafen.android.internal.event.player.SegmentNotFoundEvent;
import com.valsafen.android.internal.event.player.SourceChangeEventImpl;
import com.valsafen.android.internal.event.player.TimeUpdateEventImpl;
import com.valsafen.android.internal.event.player.VolumeChangeEventImpl;
import com.valsafen.android.internal.event.player.WaitingEventImpl;
import com.valsafen.android.internal.event.player.ErrorEventImpl;
import com.valsafen.android.internal.event.player.LoadStartEventImpl;
import com.valsafen.android.internal.event.player.LoadedDataEvent;
import com.valsafen.android.internal.event.player.LoadedMetadataEvent;
import com.valsafen.android.internal.event.player.MediaEncryptedEvent;
import com.valsafen.android.internal.event.player.NoSupportedRepresentationFoundEvent;
import com.valsafen.android.internal.event.player.PauseEventImpl;
import com.valsafen.android.internal.event.player.PlayEventImpl;
import com.valsafen.android.internal.event.player.PlayingEventImpl;
import com.valsafen.android.internal.event.player.ProgressEventImpl;
import com.valsafen.android.internal.event.player.RateChangeEventImpl;
import com.valsafen.android.internal.event.player.ReadyStateChangeEventImpl;
import com.valsafen.android.internal.event.player.ResizeEvent;
import com.valsafen.android.internal.event.player.SeekedEvent;
import com.valsafen.android.internal.event.player.SeekingEvent;
import com.valsafen.android.internal.util.json.Json;
import com.valsafen.android.internal.texttrack.adapter.TextTrackListAdapter;
import com.valsafen.android.internal.texttrack.list.TextTrackListObservable;
import com.valsafen.android.internal.track.adapter.AudioTrackListAdapter;
import com.valsafen.android.internal.track.adapter.VideoTrackListAdapter;
import com.valsafen.android.internal.track.quality.tracklist.AudioQualityTrackList;
import com.valsafen.android.internal.track.quality.tracklist.VideoQualityTrackList;
import com.valsafen.android.internal.timerange.TimeRangesConverter;

import java.util.Date;

public class ContentPlayerAdapter implements ContentPlayer, CoreContentPlayer.EventsListener {

    /**
     * Message from the most recent onError, returned as is by getError. It is null until an error
     * arrives, and null again once reset is called.
     */
    private String error = null;

    private final CoreContentPlayerBridge coreContentPlayerBridge;
    private final EventDispatcher<PlayerEvent> eventDispatcher;
    private final Abr abr;
    private final AspectRatioSurfaceView aspectRatioSurfaceView;
    private final TextTrackListAdapter textTrackListAdapter;
    private final VideoTrackListAdapter videoTrackListAdapter;
    private final AudioTrackListAdapter audioTrackListAdapter;

    /**
     * Bridge callback from the latest play call; each play replaces it, so only the newest wrapper
     * is referenced here.
     */
    private Callback<String> playCallback;

    /**
     * Builds in this order: the bridge, the surface view around it, initJs with the configuration
     * and that view, registration of this adapter as events listener, then the track-list and ABR
     * adapters over sub-bridges taken from the bridge.
     */
    public ContentPlayerAdapter(Context context,
                                ValsaFenConfig valsafenConfig,
                                EventDispatcher<PlayerEvent> eventDispatcher,
                                TextTrackListObservable textTrackListObservable,
                                VideoQualityTrackList videoTrackList,
                                AudioQualityTrackList audioTrackList) {
        this.eventDispatcher = eventDispatcher;
        this.coreContentPlayerBridge = new CoreContentPlayerBridge();
        this.aspectRatioSurfaceView = new AspectRatioSurfaceView(context, coreContentPlayerBridge);

        // Only the live offset from the config reaches the core player here; setSource sends the
        // config's internal part separately as JSON.
        PlayerConfiguration playerConfiguration = new PlayerConfiguration(valsafenConfig.getLiveOffset());
        this.coreContentPlayerBridge.initJs(playerConfiguration, aspectRatioSurfaceView);
        // From here on the bridge delivers player events to the on* methods of this instance.
        this.coreContentPlayerBridge.setEventsListener(this);

        this.textTrackListAdapter = new TextTrackListAdapter(this.coreContentPlayerBridge.getTextTrackListBridge(), textTrackListObservable);
        this.videoTrackListAdapter = new VideoTrackListAdapter(this.coreContentPlayerBridge.getVideoTrackListBridge(), videoTrackList);
        this.audioTrackListAdapter = new AudioTrackListAdapter(this.coreContentPlayerBridge.getAudioTrackListBridge(), audioTrackList);
        this.abr = new AbrAdapter(this.coreContentPlayerBridge.getAbrControllerBridge());
    }

    @Override
    public void destroy(DoneCallback callback) {
        // The bridge always receives a non-null callback. With a caller callback, success and
        // error both just call handleResult, so the caller learns that destroy finished but not
        // whether it failed. Without one, a callback that does nothing is passed.
        this.coreContentPlayerBridge.destroy(callback != null ? new Callback<String>() {
            @Override
            public void onSuccess(String value) {
                callback.handleResult();
            }

            @Override
            public void onError(ErrorCode code, String reason) {
                callback.handleResult();
            }
        } : new Callback<String>() {
            @Override
            public void onSuccess(String value) {

            }

            @Override
            public void onError(ErrorCode code, String reason) {

            }
        });
    }

    @Override
    public Abr getAbr() {
        return abr;
    }

    @Override
    public TimeRanges getBuffered() {
        // Buffered, played and seekable ranges are rebuilt from the bridge's ranges by
        // TimeRangesConverter on every call; no result is kept between calls.
        return TimeRangesConverter.fromJsTimeRanges(this.coreContentPlayerBridge.getBufferedBridge());
    }

    @Override
    public View getContentView() {
        return this.aspectRatioSurfaceView;
    }

    @Override
    public Date getCurrentProgramDateTime() {
        // A null epoch means no program date time is known and yields null. Otherwise the value is
        // taken as milliseconds since the epoch, as Date(long) expects.
        Long currentProgramDateTimeEpoch = coreContentPlayerBridge.getCurrentProgramDateTimeEpoch();
        return currentProgramDateTimeEpoch != null ? new Date(currentProgramDateTimeEpoch) : null;
    }

    @Override
    public double getCurrentTime() {
        return this.coreContentPlayerBridge.getCurrentTime();
    }

    @Override
    public double getDuration() {
        return this.coreContentPlayerBridge.getDuration();
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public HespApi getHespApi() {
        return coreContentPlayerBridge.getHespApi();
    }

    @Override
    public double getPlaybackRate() {
        return this.coreContentPlayerBridge.getPlaybackRate();
    }

    @Override
    public TimeRanges getPlayed() {
        return TimeRangesConverter.fromJsTimeRanges(this.coreContentPlayerBridge.getPlayedBridge());
    }

    @Override
    public PreloadType getPreload() {
        // Upper-cases the bridge's preload string and looks up the PreloadType constant of that
        // name. A string with no matching constant makes Enum.valueOf throw
        // IllegalArgumentException.
        return PreloadType.valueOf(this.coreContentPlayerBridge.getPreloadString().toUpperCase());
    }

    @Override
    public ReadyState getReadyState() {
        // The bridge reports the ready state as a number, which ReadyState.from turns into the
        // enum value.
        return ReadyState.from(this.coreContentPlayerBridge.getReadyStateNum());
    }

    @Override
    public TimeRanges getSeekable() {
        return TimeRangesConverter.fromJsTimeRanges(this.coreContentPlayerBridge.getSeekableBridge());
    }

    @Override
    public int getVideoHeight() {
        return this.coreContentPlayerBridge.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return this.coreContentPlayerBridge.getVideoWidth();
    }

    @Override
    public double getVolume() {
        return this.coreContentPlayerBridge.getVolume();
    }

    @Override
    public boolean isEnded() {
        return this.coreContentPlayerBridge.isEnded();
    }

    @Override
    public boolean isMuted() {
        return this.coreContentPlayerBridge.isMuted();
    }

    @Override
    public boolean isPaused() {
        return this.coreContentPlayerBridge.isPaused();
    }

    @Override
    public boolean isSeeking() {
        return this.coreContentPlayerBridge.isSeeking();
    }

    /**
     * Like most handlers below, stamps the event with the wall-clock time of dispatch and with the
     * current time read back from the bridge at that moment.
     */
    @Override
    public void onCanPlay() {
        CanPlayEvent canPlayEvent = new CanPlayEvent(PlayerEventTypes.CANPLAY, new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(canPlayEvent);
    }

    @Override
    public void onCanPlayThrough() {
        CanPlayThroughEvent canPlayThroughEvent = new CanPlayThroughEvent(PlayerEventTypes.CANPLAYTHROUGH, new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(canPlayThroughEvent);
    }

    @Override
    public void onTelleZoError(int errorCode, String message, String contentId, int mediaFormatType, String formatStreamType, String licenseServerUrl, int systemCode) {
        // The numeric code is mapped through ErrorCode.fromId, and every detail the core reports
        // travels in a TelleZoException inside a CONTENTPROTECTIONERROR event.
        TelleZoErrorEvent telleZoErrorEvent = new TelleZoErrorEvent(PlayerEventTypes.CONTENTPROTECTIONERROR, new Date(),
                new TelleZoException(ErrorCode.fromId(errorCode), message, contentId, mediaFormatType, formatStreamType, licenseServerUrl, systemCode));
        this.eventDispatcher.dispatchEvent(telleZoErrorEvent);
    }

    @Override
    public void onTelleZoSuccess() {
        TelleZoSuccessEvent telleZoSuccessEvent = new TelleZoSuccessEvent(PlayerEventTypes.CONTENTPROTECTIONSUCCESS, new Date(), "");
        this.eventDispatcher.dispatchEvent(telleZoSuccessEvent);
    }

    @Override
    public void onDurationChange(double duration) {
        // Uses the duration passed in by the core, not a fresh read from the bridge.
        DurationChangeEvent durationChangeEvent = new DurationChangeEvent(PlayerEventTypes.DURATIONCHANGE, new Date(), duration);
        this.eventDispatcher.dispatchEvent(durationChangeEvent);
    }

    @Override
    public void onEnded() {
        EndedEvent endedEvent = new EndedEvent(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(endedEvent);
    }

    @Override
    public void onError(int errorCode, String message) {
        // The event is built first, but the message is stored before dispatch, so a listener
        // calling getError during dispatch already sees it.
        ErrorEventImpl errorEvent = new ErrorEventImpl(new Date(), new ValsaFenException(ErrorCode.fromId(errorCode), message));
        this.error = message;
        this.eventDispatcher.dispatchEvent(errorEvent);
    }

    @Override
    public void onLoadStart() {
        LoadStartEventImpl loadStartEvent = new LoadStartEventImpl(PlayerEventTypes.LOADSTART, new Date());
        this.eventDispatcher.dispatchEvent(loadStartEvent);
    }

    @Override
    public void onLoadedData() {
        // Current time is turned into a string by concatenation, so 12.5 becomes "12.5".
        LoadedDataEvent loadedDataEvent = new LoadedDataEvent(PlayerEventTypes.LOADEDDATA, new Date(), "" + getCurrentTime());
        this.eventDispatcher.dispatchEvent(loadedDataEvent);
    }

    @Override
    public void onLoadedMetadata() {
        LoadedMetadataEvent loadedMetadataEvent = new LoadedMetadataEvent(PlayerEventTypes.LOADEDMETADATA, new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(loadedMetadataEvent);
    }

    @Override
    public void onMediaEncrypted(String scheme, String initData) {
        // scheme and initData pass through unchanged from the core, next to the current time read
        // from the bridge.
        MediaEncryptedEvent mediaEncryptedEvent = new MediaEncryptedEvent(PlayerEventTypes.ENCRYPTED, new Date(), getCurrentTime(),scheme,initData);
        this.eventDispatcher.dispatchEvent(mediaEncryptedEvent);
    }

    @Override
    public void onNoSupportedRepresentationFound() {
        NoSupportedRepresentationFoundEvent noSupportedRepresentationFoundEvent = new NoSupportedRepresentationFoundEvent(PlayerEventTypes.NOSUPPORTEDREPRESENTATIONFOUND, new Date());
        this.eventDispatcher.dispatchEvent(noSupportedRepresentationFoundEvent);
    }

    @Override
    public void onPause() {
        PauseEventImpl pauseEvent = new PauseEventImpl(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(pauseEvent);
    }

    @Override
    public void onPlay() {
        PlayEventImpl playEvent = new PlayEventImpl(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(playEvent);
    }

    @Override
    public void onPlaying() {
        PlayingEventImpl playingEvent = new PlayingEventImpl(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(playingEvent);
    }

    @Override
    public void onProgress() {
        ProgressEventImpl progressEvent = new ProgressEventImpl(PlayerEventTypes.PROGRESS, new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(progressEvent);
    }

    @Override
    public void onRateChange(double playbackRate) {
        // The rate in the event comes from getPlaybackRate, read from the bridge at dispatch; the
        // playbackRate argument is not used.
        RateChangeEventImpl rateChangeEvent = new RateChangeEventImpl(new Date(), getCurrentTime(), getPlaybackRate());
        this.eventDispatcher.dispatchEvent(rateChangeEvent);
    }

    @Override
    public void onReadyStateChange(double currentTime, int readyState) {
        // The readyState argument is converted through ReadyState.from, while the time comes from
        // getCurrentTime rather than the currentTime argument.
        ReadyStateChangeEventImpl readyStateChangeEvent = new ReadyStateChangeEventImpl(new Date(), getCurrentTime(), ReadyState.from(readyState));
        this.eventDispatcher.dispatchEvent(readyStateChangeEvent);
    }

    @Override
    public void onResize(int width, int height) {
        // The surface view is given the new video dimensions before the ResizeEvent goes out to
        // listeners.
        this.aspectRatioSurfaceView.setSize(width, height);
        ResizeEvent resizeEvent = new ResizeEvent(new Date(), getCurrentTime(), width, height);
        this.eventDispatcher.dispatchEvent(resizeEvent);
    }

    @Override
    public void onSeeked(double time) {
        // The time in the event is read from the bridge at dispatch; the time argument is not
        // used.
        SeekedEvent seekedEvent = new SeekedEvent(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(seekedEvent);
    }

    @Override
    public void onSeeking(double time) {
        // As in onSeeked, the event time comes from getCurrentTime rather than the time argument.
        SeekingEvent seekingEvent = new SeekingEvent(new Date(), getCurrentTime());
        this.eventDispatcher.dispatchEvent(seekingEvent);
    }

    @Override
    public void onSegmentNotFound(double startTime, String failure, int mediaFormatType) {
        // Every field comes from the arguments; the bridge's current time is not read here.
        SegmentNotFoundEvent segmentNotFoundEvent = new SegmentNotFoundEvent(PlayerEventTypes.SEGMENTNOTFOUND, new Date(), startTime, failure, mediaFormatType);
        this.eventDispatcher.dispatchEvent(segmentNotFoundEvent);
    }

    @Override
    public void onTimeUpdate(double time) {
        TimeUpdateEventImpl timeUpdateEvent = new TimeUpdateEventImpl(new Date(), getCurrentTime(), null);
        eventDispatcher.dispatchEvent(timeUpdateEvent);
    }

    @Override
    public void onVolumeChange(double volume, boolean muted) {
        // The volume comes from getVolume at dispatch; the volume and muted arguments are not put
        // into the event.
        VolumeChangeEventImpl volumeChangeEvent = new VolumeChangeEventImpl(new Date(), getCurrentTime(), getVolume());
        this.eventDispatcher.dispatchEvent(volumeChangeEvent);
    }

    @Override
    public void onWaiting() {
        // The current time is sent as a string through String.valueOf, so 3.0 becomes "3.0".
        WaitingEventImpl waitingEvent = new WaitingEventImpl(new Date(), String.valueOf(getCurrentTime()));
        this.eventDispatcher.dispatchEvent(waitingEvent);
    }

    @Override
    public void pause() {
        coreContentPlayerBridge.pause();
    }

    @Override
    public void play(DoneCallback callback) {
        // Both outcomes call handleResult, so a caller cannot tell a failed play from a successful
        // one. A null callback is allowed, and then nobody is notified.
        this.playCallback = new Callback<String>() {
            @Override
            public void onError(ErrorCode code, String reason) {
                if (callback != null) {
                    callback.handleResult();
                }
            }

            @Override
            public void onSuccess(String ignore) {
                if (callback != null) {
                    callback.handleResult();
                }
            }
        };

        // The same wrapper is both kept in playCallback and handed to the bridge.
        coreContentPlayerBridge.play(playCallback);
    }

    @Override
    public void reset(DoneCallback callback) {
        // Cleared as soon as reset is called, before the bridge reports back, so getError returns
        // null from this point.
        this.error = null;

        Callback<String> internalCallback = new Callback<String>() {
            @Override
            public void onError(ErrorCode code, String reason) {
                // The surface is cleared whether the reset succeeds or fails, and always before
                // the caller is notified.
                aspectRatioSurfaceView.clear();
                if (callback != null) {
                    callback.handleResult();
                }
            }

            @Override
            public void onSuccess(String ignore) {
                aspectRatioSurfaceView.clear();
                if (callback != null) {
                    callback.handleResult();
                }
            }
        };

        coreContentPlayerBridge.reset(internalCallback);
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        aspectRatioSurfaceView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime) {
        // The date must be non-null, since getTime is called on it directly. The bridge receives
        // milliseconds since the epoch.
        coreContentPlayerBridge.setCurrentProgramDateTimeEpoch(currentProgramDateTime.getTime());
    }

    @Override
    public void setCurrentTime(double newCurrentTime) {
        coreContentPlayerBridge.setCurrentTime(newCurrentTime);
    }

    @Override
    public void setMuted(boolean muted) {
        coreContentPlayerBridge.setMuted(muted);
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        coreContentPlayerBridge.setPlaybackRate(playbackRate);
    }

    @Override
    public void setPreload(PreloadType preload) {
        // Sends the type string of the given PreloadType to the bridge.
        this.coreContentPlayerBridge.setPreloadString(preload.getType());
    }

    @Override
    public void setSource(SourceDescription src, ValsaFenConfig config, DoneCallback callback) {
        // The source description and the config's internal part are serialized with Json.toJson
        // and handed to the bridge as strings.
        coreContentPlayerBridge.setSource(Json.toJson(src),
                Json.toJson(config.getInternal()),
                new Callback<String>() {
                    @Override
                    public void onError(ErrorCode code, String reason) {
                        // In both outcomes the caller's callback runs first and SOURCECHANGE is
                        // dispatched afterwards, so a failed source load still produces a
                        // SOURCECHANGE event.
                        if (callback != null) {
                            callback.handleResult();
                        }
                        final SourceChangeEventImpl sourceChangeEvent = new SourceChangeEventImpl(PlayerEventTypes.SOURCECHANGE, new Date());
                        eventDispatcher.dispatchEvent(sourceChangeEvent);
                    }

                    @Override
                    public void onSuccess(String ignore) {
                        if (callback != null) {
                            callback.handleResult();
                        }

                        final SourceChangeEventImpl sourceChangeEvent = new SourceChangeEventImpl(PlayerEventTypes.SOURCECHANGE, new Date());
                        eventDispatcher.dispatchEvent(sourceChangeEvent);
                    }
                });
    }

    @Override
    public void setVolume(double volume) {
        coreContentPlayerBridge.setVolume(volume);
    }

}
