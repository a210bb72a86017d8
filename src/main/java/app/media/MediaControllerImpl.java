/*
 * Implements the media controller bridge by building one synchronizer, a DRM session manager and a
 * player in the constructor, then handing most getters and setters to them. Times cross this
 * boundary in seconds as doubles but are held below in microseconds, so values are scaled by 1e6
 * in each direction. initialiseMediaBuffer creates one source buffer per audio or video MIME type,
 * then replays any seek that arrived before it. Until that call, seek only records its target, and
 * getCurrentTime reports that target. destroy tears down the player, buffers, listeners and DRM
 * sessions, and then removes the controller from the factory.
 */
package app.media;

import android.view.Surface;

import app.drm.DrmSessionManager;

import com.valsafen.mediacodec.bridge.DrmController;
import com.valsafen.mediacodec.bridge.MediaBuffer;
import com.valsafen.mediacodec.bridge.MediaController;
import com.valsafen.mediacodec.bridge.MediaControllerFactory;
import com.valsafen.mediacodec.bridge.timeranges.TimeRange;
import com.valsafen.mediacodec.bridge.timeranges.TimeRanges;
import com.valsafen.mediacodec.event.EventDispatcherImpl;
import com.valsafen.mediacodec.event.MediaControllerEventTypes;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.metrics.MediaMetrics;
import com.valsafen.mediacodec.playerext.AVPlayer;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import com.valsafen.mediacodec.playerext.MediaCurrentState;

import java.util.ArrayList;

public class MediaControllerImpl extends EventDispatcherImpl implements MediaController {

    /**
     * Becomes true on the first initialiseMediaBuffer call and is never reset; seek checks it to
     * decide whether to defer.
     */
    private boolean initialised = false;
    /**
     * Set while a seek is deferred; seekTime and seekCallbackId then hold its arguments for the
     * replay in initialiseMediaBuffer.
     */
    private boolean seekPending = false;
    private double seekTime;
    private int seekCallbackId;

    private final ArrayList<MediaBuffer> mediaBuffers = new ArrayList<MediaBuffer>();
    private final AVSynchronizer synchronizer;
    private final AVPlayer player;
    private final DrmSessionManager drmController;
    /**
     * Backing list for playedRangesView; getPlayed refills it, so a view returned earlier changes
     * on each later call.
     */
    private final ArrayList<TimeRange> playedRanges = new ArrayList<TimeRange>();
    private final TimeRanges playedRangesView = new TimeRanges(playedRanges);

    public MediaControllerImpl() {
        // The synchronizer comes first because the DRM manager and the player both take it, and
        // the player also takes the DRM manager.
        this.synchronizer = new AVSynchronizer(this);
        this.drmController = new DrmSessionManager(synchronizer, this);
        this.player = new AVPlayer(synchronizer, drmController);
    }

    @Override
    public void destroy() {
        this.player.destroy();
        for (MediaBuffer mediaBuffer : this.mediaBuffers) {
            mediaBuffer.destroy();
        }
        this.mediaBuffers.clear();
        this.clearEventListeners();
        this.drmController.closeAllSessions();
        MediaControllerFactory.destroy(this);
    }

    @Override
    public double getCurrentTime() {
        // While a seek is deferred, its target is reported, because no player position applies
        // yet.
        if (seekPending) {
            return seekTime;
        }
        long ct = this.player.getCurrentTime();
        // Negative player times are reported as 0; otherwise microseconds become seconds, so
        // 2,500,000 gives 2.5.
        if (ct < 0) {
            return 0;
        }
        return ct / 1e6;
    }

    @Override
    public DrmController getDrmController() {
        return this.drmController;
    }

    @Override
    public double getDuration() {
        return this.synchronizer.getDuration();
    }

    @Override
    public int getHeight() {
        return this.synchronizer.getHeight();
    }

    @Override
    public MediaMetrics getMetrics() {
        return HespMetricsCollector.getCollector().getMediaMetrics();
    }

    @Override
    public boolean getMuted() {
        return this.player.getMuted();
    }

    @Override
    public double getPlaybackRate() {
        return this.player.getPlaybackRate();
    }

    @Override
    public TimeRanges getPlayed() {
        // On each call, refill the reused list with the played ranges
        // of the synchronizer's media state.
        playedRanges.clear();
        for (MediaCurrentState.PlayedRange range : this.synchronizer.getPlayed()) {
            // Each range goes from microseconds to seconds, so 1,000,000 to 3,000,000 becomes 1.0
            // to 3.0.
            playedRanges.add(new TimeRange(range.start / 1e6, range.end / 1e6));
        }
        return playedRangesView;
    }

    @Override
    public int getReadyState() {
        return this.synchronizer.getReadyState();
    }

    @Override
    public Surface getSurface() {
        return this.player.getSurface();
    }

    @Override
    public double getVolume() {
        return this.player.getVolume();
    }

    @Override
    public int getWidth() {
        return this.synchronizer.getWidth();
    }

    @Override
    public MediaBuffer[] initialiseMediaBuffer(String[] mimeTypes) {
        boolean streamCreated = false;

        // Set before the loop and before the replayed seek, so that seek goes straight to the
        // player instead of deferring again.
        this.initialised = true;

        for (String type : mimeTypes) {
            SourceMediaBuffer mediaBuffer = null;
            if (type != null && type.contains("video/")) {
                mediaBuffer = new SourceMediaBuffer(type, this, this.synchronizer, this.drmController);
                // A return of 0 means the player created the stream; on any other value the buffer
                // is dropped. Null types and types containing neither video/ nor audio/ are
                // skipped, so [video/mp4, text/vtt] yields one buffer.
                streamCreated = (this.player.createVideoPlayer(mediaBuffer) == 0);
                mediaBuffer = (streamCreated ? mediaBuffer : null);
            } else if (type != null && type.contains("audio/")) {
                mediaBuffer = new SourceMediaBuffer(type, this, this.synchronizer, this.drmController);
                streamCreated = (this.player.createAudioPlayer(mediaBuffer) == 0);
                mediaBuffer = (streamCreated ? mediaBuffer : null);
            }
            if (mediaBuffer != null) {
                this.mediaBuffers.add(mediaBuffer);
            }
        }

        // Run the seek that was requested before the buffers existed.
        if (this.seekPending) {
            this.seek(this.seekTime, this.seekCallbackId);
        }

        // Includes buffers from earlier calls too, since the list is only cleared in destroy.
        return mediaBuffers.toArray(new MediaBuffer[0]);
    }

    @Override
    public boolean isAudioEndOfStream() {
        return this.synchronizer.isAudioEndOfStream();
    }

    @Override
    public boolean isVideoEndOfStream() {
        return this.synchronizer.isVideoEndOfStream();
    }

    @Override
    public void pause() {
        this.player.pause();
    }

    @Override
    public void play() {
        this.player.play();
    }

    @Override
    public void resetMetrics() {
        HespMetricsCollector.getCollector().resetMetrics();
    }

    @Override
    public void seek(double seconds, int callbackId) {
        // Before initialisation the seek is stored, replacing any earlier deferred one, and
        // nothing reaches the player.
        if (!this.initialised) {
            this.seekPending = true;
            this.seekTime = seconds;
            this.seekCallbackId = callbackId;
        } else {
            this.seekPending = false;
        }
        if (this.seekPending) return;
        // Seconds become microseconds with truncation, so 1.5 gives 1,500,000; the adapter reports
        // the outcome under callbackId.
        this.player.seek((long) (seconds * (1e3) * (1e3)), new SeekCallbackAdapter(this, callbackId), true);
    }

    @Override
    public void setDuration(double duration) {
        this.synchronizer.setEstimatedDuration(duration);
    }

    @Override
    public void setMuted(boolean muted) {
        this.player.setMuted(muted);
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            this.player.pause();
        } else {
            this.player.play();
        }
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        this.player.setPlaybackRate(playbackRate);
    }

    @Override
    public void setStartPlaybackLatencyMillisec(long latency) {
        // Milliseconds to microseconds: 250 becomes 250,000.
        this.synchronizer.setStartLatencyMicrosec(latency * 1000);
    }

    @Override
    public void setSurface(Surface surface) {

        // dispatch enable / disable video events based on surface value
        if (surface != null && surface.isValid()) {
            this.dispatchEvent(MediaControllerEventTypes.ENABLEVIDEO);
        } else {
            this.dispatchEvent(MediaControllerEventTypes.DISABLEVIDEO);
        }

        // The event goes out before the player receives the surface; a null or invalid surface
        // still reaches the player after DISABLEVIDEO.
        this.player.setSurface(surface);
    }

    @Override
    public void setVolume(double volume) {
        this.player.setVolume(volume);
    }

}
