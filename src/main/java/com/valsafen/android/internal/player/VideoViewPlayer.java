/*
 * Wraps an Android VideoView as a content player and reports its state as player events through
 * the shared dispatcher. Requested state such as playing, muted, volume, rate and position is kept
 * in fields and pushed onto the MediaPlayer once the view hands it over in onPrepared, so calls
 * made before preparation still take effect. The view's completion, error, prepared and info
 * callbacks, the MediaPlayer's seek, buffering and size callbacks, and a 200 ms polling timer turn
 * changes into events. Tracks found at first preparation fill the shared video, audio and text
 * track lists. reset returns the player to an unprepared state, and destroy also restores mute and
 * volume defaults.
 */
package com.valsafen.android.internal.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.event.player.PlayerEventTypes;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.player.ContentPlayer;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.player.CanPlayEvent;
import com.valsafen.android.internal.event.player.DurationChangeEvent;
import com.valsafen.android.internal.event.player.EndedEvent;
import com.valsafen.android.internal.event.player.ErrorEventImpl;
import com.valsafen.android.internal.event.player.LoadedDataEvent;
import com.valsafen.android.internal.event.player.LoadedMetadataEvent;
import com.valsafen.android.internal.event.player.PauseEventImpl;
import com.valsafen.android.internal.event.player.PlayEventImpl;
import com.valsafen.android.internal.event.player.PlayingEventImpl;
import com.valsafen.android.internal.event.player.ProgressEventImpl;
import com.valsafen.android.internal.event.player.ReadyStateChangeEventImpl;
import com.valsafen.android.internal.event.player.ResizeEvent;
import com.valsafen.android.internal.event.player.SeekedEvent;
import com.valsafen.android.internal.event.player.SeekingEvent;
import com.valsafen.android.internal.event.player.SourceChangeEventImpl;
import com.valsafen.android.internal.event.player.TimeUpdateEventImpl;
import com.valsafen.android.internal.event.player.VolumeChangeEventImpl;
import com.valsafen.android.internal.event.player.WaitingEventImpl;
import com.valsafen.android.internal.track.mediatrack.AudioMediaTrack;
import com.valsafen.android.internal.track.mediatrack.VideoMediaTrack;
import com.valsafen.android.internal.track.quality.tracklist.AudioQualityTrackList;
import com.valsafen.android.internal.track.quality.tracklist.VideoQualityTrackList;
import com.valsafen.android.internal.texttrack.mirror.DispatchingTextTrack;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueCollection;
import com.valsafen.android.internal.texttrack.list.TextTrackListObservable;
import com.valsafen.android.internal.mediatrack.adapter.AudioTrackAdapter;
import com.valsafen.android.internal.mediatrack.adapter.TrackSelector;
import com.valsafen.android.internal.mediatrack.adapter.VideoTrackAdapter;
import com.valsafen.android.internal.texttrack.mediaplayer.MediaPlayerTextTrackListener;
import com.valsafen.android.internal.util.lifecycle.ActivityLifecycleListener;
import com.valsafen.android.internal.util.lifecycle.LifecycleManager;
import com.valsafen.android.internal.timerange.TimeRange;
import com.valsafen.android.internal.timerange.TimeRangesConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the TrackSelector handed to the track adapters, so selecting a video or audio track
 * ends in selectTrack and getSelectedTrack here.
 */
public class VideoViewPlayer implements ContentPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, ActivityLifecycleListener, TrackSelector {
    private static final String TAG = "VideoViewPlayer";

    /**
     * Period in milliseconds for scheduleAtFixedRate, so the position is polled and time updates
     * are sent at most five times per second.
     */
    private static final int TIMER_PERIOD = 200;

    private final EventDispatcher<PlayerEvent> eventDispatcher;
    private final TextTrackListObservable textTrackList;
    private final VideoQualityTrackList videoTrackList;
    private final AudioQualityTrackList audioTrackList;
    private final VideoView player;
    private final LifecycleManager lifecycleManager;

    private PreloadType preload;
    /**
     * Null until onPrepared stores it and again after reset, so every method that touches it
     * checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private String error;
    private ReadyState readyState = ReadyState.HAVE_NOTHING;
    /**
     * Wanted state set by play and pause, not a report from the view; onPrepared and
     * onSeekComplete read it to decide whether to resume.
     */
    private boolean isPlaying = false;
    private boolean isSeeking = false;
    private boolean isEnded = false;
    private boolean isMuted = false;
    private float volume = 1;
    private double playbackRate = 1;
    /**
     * Last known position in milliseconds, written by getCurrentTime, the timer and
     * setCurrentTime, and used as the seek target when the view prepares again.
     */
    private int currentTimeMs = 0;
    private Timer timer;
    /**
     * Tells the first preparation of a source, which discovers tracks and sends metadata events,
     * from later ones, which only restore the position.
     */
    private boolean isPrepared = false;
    /**
     * Whether the last timer tick saw the position move; stopTimer clears it so the first movement
     * after a restart can send a playing event.
     */
    private boolean isProgressing = false;

    VideoViewPlayer(Context context, EventDispatcher<PlayerEvent> eventDispatcher,
                    TextTrackListObservable textTrackList, VideoQualityTrackList videoTrackList,
                    AudioQualityTrackList audioTrackList, LifecycleManager lifecycleManager) {
        this.eventDispatcher = eventDispatcher;
        this.textTrackList = textTrackList;
        this.videoTrackList = videoTrackList;
        this.audioTrackList = audioTrackList;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        player = new VideoView(context);
        player.setLayoutParams(layoutParams);

        // Only these four listeners can be set on the view; the rest need the MediaPlayer, which
        // is available only in onPrepared.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);

        this.lifecycleManager = lifecycleManager;
        lifecycleManager.addListener(this);
    }

    @Override
    public void destroy(DoneCallback doneCallback) {
        // reset leaves mute and volume alone, so destroy restores their defaults itself after
        // unregistering from lifecycle events.
        lifecycleManager.removeListener(this);
        reset(null);
        isMuted = false;
        volume = 1;
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public TimeRanges getBuffered() {
        List<TimeRange> ranges = new ArrayList<>();
        if (mediaPlayer != null) {
            // The buffered range always starts at zero and ends at the buffered share of the
            // duration; 50 percent of a 120 s clip gives the range 0 to 60 s.
            int bufferPercentage = player.getBufferPercentage();
            ranges.add(new TimeRange(0, bufferPercentage / 100D * getDuration()));
        }
        return new TimeRangesConverter(ranges);
    }

    @Override
    public View getContentView() {
        return player;
    }

    @Override
    public double getCurrentTime() {
        // Reading the time also updates currentTimeMs, so a stored 12500 ms is still returned as
        // 12.5 s while the view reports 0.
        int videoPositionMs = player.getCurrentPosition();
        if (videoPositionMs != 0) {
            // keep the last known position while the view reports 0
            currentTimeMs = videoPositionMs;
        }
        return currentTimeMs / 1000D;
    }

    @Override
    public double getDuration() {
        return player.getDuration() / 1000D;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public double getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public TimeRanges getPlayed() {
        List<TimeRange> ranges = new ArrayList<>();
        if (mediaPlayer != null) {
            // A single range from zero to now, so skipped parts still count as played.
            ranges.add(new TimeRange(0, getCurrentTime()));
        }
        return new TimeRangesConverter(ranges);
    }

    @Override
    public PreloadType getPreload() {
        return preload;
    }

    @Override
    public ReadyState getReadyState() {
        return readyState;
    }

    @Override
    public TimeRanges getSeekable() {
        List<TimeRange> ranges = new ArrayList<>();
        if (mediaPlayer != null) {
            // If the view cannot seek backward the range starts at the current time, and if it
            // cannot seek forward it ends there; with neither it shrinks to one point.
            double start = player.canSeekBackward() ? 0 : getCurrentTime();
            double end = player.canSeekForward() ? getDuration() : getCurrentTime();
            ranges.add(new TimeRange(start, end));
        }
        return new TimeRangesConverter(ranges);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // Returns -1 before preparation, when there is no MediaPlayer to ask.
        if (mediaPlayer != null) {
            return mediaPlayer.getSelectedTrack(trackType);
        }
        return -1;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    @Override
    public boolean isEnded() {
        return isEnded;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public boolean isPaused() {
        // Derived from the wanted state, so it reads as not paused right after play even while a
        // seek still holds the view.
        return !isPlaying;
    }

    @Override
    public boolean isSeeking() {
        return isSeeking;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The buffering percentage is ignored; the event carries only the current time.
        eventDispatcher.dispatchEvent(new ProgressEventImpl(PlayerEventTypes.PROGRESS, new Date(), getCurrentTime()));
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The timer stops first so no time update follows the ended event; a last time update with
        // the final position is sent just before it.
        stopTimer();
        isPlaying = false;
        isEnded = true;
        double currentTime = getCurrentTime();
        eventDispatcher.dispatchEvent(new TimeUpdateEventImpl(new Date(), currentTime, null));
        eventDispatcher.dispatchEvent(new EndedEvent(new Date(), currentTime));
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ErrorCode errorCode;
        String errorMessage;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorCode = ErrorCode.MEDIA_NOT_SUPPORTED;
                errorMessage = "Media Not Supported";
                break;
            default:
                errorCode = ErrorCode.MEDIA_LOAD_ERROR;
                errorMessage = "Media Load Error";
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorCode = ErrorCode.NETWORK_TIMEOUT;
                errorMessage = "Network Timeout";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                errorCode = ErrorCode.NETWORK_ERROR;
                errorMessage = "Network Error";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorCode = ErrorCode.MEDIA_DECODE_ERROR;
                errorMessage = "Media Decode Error";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorCode = ErrorCode.MEDIA_NOT_SUPPORTED;
                errorMessage = "Media Not Supported";
                break;
        }
        // Kept for getError until reset clears it.
        this.error = errorMessage;
        ValsaFenException exception = new ValsaFenException(errorCode, errorMessage);
        eventDispatcher.dispatchEvent(new ErrorEventImpl(new Date(), exception));
        // Returning false reports the error as not handled to the view.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                // The first rendered frame raises the ready state to future data only if it is
                // below that, so canplay is sent once per rise rather than on every frame start.
                eventDispatcher.dispatchEvent(new LoadedDataEvent(PlayerEventTypes.LOADEDDATA, new Date(), String.valueOf(getCurrentTime())));
                if (readyState.ordinal() < ReadyState.HAVE_FUTURE_DATA.ordinal()) {
                    setReadyState(ReadyState.HAVE_FUTURE_DATA);
                    eventDispatcher.dispatchEvent(new CanPlayEvent(PlayerEventTypes.CANPLAY, new Date(), getCurrentTime()));
                }
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                // Stalling drops back to metadata and stops the timer, so no time updates are sent
                // while waiting; buffering end restarts it.
                setReadyState(ReadyState.HAVE_METADATA);
                eventDispatcher.dispatchEvent(new WaitingEventImpl(new Date(), String.valueOf(getCurrentTime())));
                stopTimer();
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                if (readyState.ordinal() < ReadyState.HAVE_FUTURE_DATA.ordinal()) {
                    setReadyState(ReadyState.HAVE_FUTURE_DATA);
                    eventDispatcher.dispatchEvent(new CanPlayEvent(PlayerEventTypes.CANPLAY, new Date(), getCurrentTime()));
                }
                startTimer();
                break;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The seek, buffering and size listeners can only be attached here because they belong to
        // the MediaPlayer, not the view.
        this.mediaPlayer = mediaPlayer;

        mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        // A non-zero speed in setPlaybackParams also starts playback, so the rate is applied here
        // only when playback is wanted; otherwise play or onSeekComplete applies it on start.
        if (isPlaying) {
            applyPlaybackRate();
        }
        if (isMuted) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(volume, volume);
        }

        if (!isPrepared) {
            isPrepared = true;
            if (mediaPlayer != null && mediaPlayer.getTrackInfo() != null) {
                // The position in the track info array is the id given to each adapter and later
                // passed to selectTrack and getSelectedTrack.
                for (int index = 0; index < mediaPlayer.getTrackInfo().length; index++) {
                    TrackInfo trackInfo = mediaPlayer.getTrackInfo()[index];
                    switch (trackInfo.getTrackType()) {
                        case TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            VideoMediaTrack videoTrack = new VideoTrackAdapter(this, index, trackInfo).getVideoTrack();
                            videoTrackList.addTrack(videoTrack);
                            break;
                        case TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            AudioMediaTrack audioTrack = new AudioTrackAdapter(this, index, trackInfo).getAudioTrack();
                            audioTrackList.addTrack(audioTrack);
                            break;
                        case TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                        case TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                        case TrackInfo.MEDIA_TRACK_TYPE_METADATA:
                            MediaPlayerTextTrackListener textTrackListener = new MediaPlayerTextTrackListener(mediaPlayer, index, trackInfo);
                            DispatchingTextTrack textTrack = textTrackListener.getTextTrack();
                            textTrackList.addTrack(textTrack);
                            break;
                        default:
                    }
                }
            }
            // Metadata, loadedmetadata and durationchange are sent only after all tracks are in
            // the lists.
            setReadyState(ReadyState.HAVE_METADATA);
            eventDispatcher.dispatchEvent(new LoadedMetadataEvent(PlayerEventTypes.LOADEDMETADATA, new Date(), getCurrentTime()));
            eventDispatcher.dispatchEvent(new DurationChangeEvent(PlayerEventTypes.DURATIONCHANGE, new Date(), getDuration()));
            // Set after the events because getCurrentTime above may have stored a non-zero
            // position, and a new source must start from zero.
            currentTimeMs = 0;
            // The timer starts here only if play was called before preparation finished.
            if (isPlaying) {
                startTimer();
            }
        } else {
            // A later preparation of the same source seeks back to the last known position;
            // onSeekComplete then resumes or pauses according to isPlaying.
            seekTo(currentTimeMs);
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // The wanted state is applied only after the seek ends, which is why play and pause leave
        // the view alone while isSeeking is set.
        isSeeking = false;
        eventDispatcher.dispatchEvent(new SeekedEvent(new Date(), getCurrentTime()));
        if (isPlaying) {
            player.start();
            applyPlaybackRate();
            startTimer();
        } else {
            player.pause();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        eventDispatcher.dispatchEvent(new ResizeEvent(new Date(), getCurrentTime(), width, height));
    }

    @Override
    public void pause() {
        // While seeking the view is not paused here; onSeekComplete pauses it because isPlaying is
        // now false.
        isPlaying = false;
        eventDispatcher.dispatchEvent(new PauseEventImpl(new Date(), getCurrentTime()));
        if (!isSeeking) {
            player.pause();
        }
        stopTimer();
    }

    @Override
    public void play(DoneCallback doneCallback) {
        // The callback fires at once, not when frames actually play; the playing event comes later
        // from the timer.
        isPlaying = true;
        isEnded = false;
        eventDispatcher.dispatchEvent(new PlayEventImpl(new Date(), getCurrentTime()));
        if (!isSeeking) {
            player.start();
            applyPlaybackRate();
        }
        startTimer();
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public void reset(DoneCallback doneCallback) {
        // stopPlayback releases the view's MediaPlayer, so the reference is cleared to keep later
        // calls from reaching it.
        stopTimer();
        player.stopPlayback();
        player.suspend();
        player.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        mediaPlayer = null;

        error = null;
        // Playback rate, preload, mute and volume survive a reset; only source and playback state
        // are cleared.
        readyState = ReadyState.HAVE_NOTHING;
        isPlaying = false;
        isSeeking = false;
        isEnded = false;
        currentTimeMs = 0;
        isPrepared = false;
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public void selectTrack(int track) {
        if (mediaPlayer != null) {
            try {
                // A failed selection is logged and swallowed, so the caller is not told it failed.
                mediaPlayer.selectTrack(track);
            } catch (IllegalStateException e) {
                Log.w(TAG, "Failed to select audioTrack: " + e.getMessage());
            }
        }
    }

    @Override
    public void setCurrentTime(double currentTime) {
        // Cues of every enabled text track are cleared before seeking; the casts require every
        // entry to be a DispatchingTextTrack whose cues are a TextTrackCueCollection.
        for (TextTrack textTrack : textTrackList) {
            DispatchingTextTrack dispatchingTextTrack = (DispatchingTextTrack) textTrack;
            if (dispatchingTextTrack.getMode() != TextTrackMode.DISABLED) {
                TextTrackCueCollection cues = (TextTrackCueCollection) dispatchingTextTrack.getCues();
                if (cues != null) {
                    cues.clear();
                }
            }
        }
        isEnded = false;
        // Sent before currentTimeMs changes, so the event carries the position being left.
        eventDispatcher.dispatchEvent(new SeekingEvent(new Date(), getCurrentTime()));
        // Seconds become whole milliseconds by truncation, so 12.3456 s seeks to 12345 ms.
        currentTimeMs = (int) (currentTime * 1000);
        seekTo(currentTimeMs);
        // when seek completes, the player will take care of resuming playback
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Stored even before preparation so onPrepared can apply it.
        this.isMuted = isMuted;
        if (mediaPlayer != null) {
            if (isMuted) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(volume, volume);
            }
        }
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
        // A non-zero speed also starts playback, so the view is then started or paused to match
        // the wanted state; below API 23 the rate is only stored.
        applyPlaybackRate();
        if (isPlaying) {
            player.start();
        } else {
            player.pause();
        }

    }

    /**
     * Sets the stored rate on the media player, from API 23 (M) on. A non-zero speed also starts
     * playback.
     */
    private void applyPlaybackRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) playbackRate));
        }
    }

    @Override
    public void setPreload(PreloadType preloadType) {
        preload = preloadType;
        // the preload type is not passed on to the video view
    }

    @Override
    public void setSource(SourceDescription source, ValsaFenConfig config, DoneCallback doneCallback) {
        eventDispatcher.dispatchEvent(new SourceChangeEventImpl(PlayerEventTypes.SOURCECHANGE, new Date()));
        if (source != null) {
            // Only the first source of the description is used, and setVideoURI begins the
            // preparation that ends in onPrepared; with a null source only the sourcechange event
            // is sent.
            String trackUrl = source.getSources().get(0).getSrc();
            Uri trackUri = Uri.parse(trackUrl);
            player.setVideoURI(trackUri);
        }
        if (doneCallback != null) {
            doneCallback.handleResult();
        }
    }

    @Override
    public void setVolume(double volume) {
        // Stored as a float; the volumechange event and the player update happen only once
        // prepared, while onPrepared applies a value set earlier.
        this.volume = (float) volume;
        if (mediaPlayer != null) {
            eventDispatcher.dispatchEvent(new VolumeChangeEventImpl(new Date(), getCurrentTime(), volume));
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
    }

    @Override
    public Abr getAbr() {
        // not supported by this player
        return null;
    }

    @Override
    public void onTPVActivityPause() {
    }

    @Override
    public void onTPVActivityResume() {
    }

    private void startTimer() {
        // Any running timer is cancelled first so at most one polls at a time; the task runs on
        // the timer's own thread.
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The position is compared with the last one; for example 4000 ms then 4200 ms
                // counts as progressing, stores 4200 and sends a time update, while an unchanged
                // position sends nothing.
                int prevPositionMs = currentTimeMs;

                int videoPositionMs = player.getCurrentPosition();
                boolean wasProgressing = isProgressing;
                isProgressing = videoPositionMs != prevPositionMs;
                if (isProgressing) {
                    currentTimeMs = videoPositionMs;
                    // Playing is sent only on the first moving tick after a stall or restart, and
                    // only when not seeking and the ready state is at least HAVE_CURRENT_DATA.
                    if (!wasProgressing && !isSeeking && readyState.ordinal() >= ReadyState.HAVE_CURRENT_DATA.ordinal()) {
                        eventDispatcher.dispatchEvent(new PlayingEventImpl(new Date(), getCurrentTime()));
                    }
                    eventDispatcher.dispatchEvent(new TimeUpdateEventImpl(new Date(), getCurrentTime(), null));
                }
            }
        }, 0, TIMER_PERIOD);
    }

    private void seekTo(int msec) {
        // The timer stops during the seek; onSeekComplete restarts it if playback is wanted.
        isSeeking = true;
        stopTimer();
        // From API 26 with a prepared player the seek lands on the closest frame; otherwise the
        // view's own seek is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mediaPlayer != null) {
            mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(msec);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cleared so the next started timer treats its first movement as a fresh start of
        // playback.
        isProgressing = false;
    }

    private void setReadyState(ReadyState readyState) {
        // Setting the same state again is a no-op, so no duplicate readystatechange events are
        // sent.
        if (this.readyState == readyState) {
            return;
        }
        this.readyState = readyState;
        eventDispatcher.dispatchEvent(new ReadyStateChangeEventImpl(new Date(), getCurrentTime(), this.readyState));
    }

    @Override
    public void setCurrentProgramDateTime(Date currentProgramDateTime) {
        // HESP not supported on VideoView
    }

    @Override
    public Date getCurrentProgramDateTime() {
        // HESP not supported on VideoView
        return null;
    }

    @Override
    public HespApi getHespApi() {
        return null;
    }
}
