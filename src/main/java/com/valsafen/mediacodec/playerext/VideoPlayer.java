/*
 * Drives video output for a player whose base class shares an AVSynchronizer clock. The
 * constructor builds a VideoDecoder, hands it to the base player, starts it, and then registers
 * itself as the clock's video listener. For each decoded frame, renderSample takes a status from
 * seekFrameStatus while a seek runs, or from the clock otherwise, and turns it into an
 * output-buffer reset. processNoSamples and seekFinished report idle and seek-end to the clock.
 */
package com.valsafen.mediacodec.playerext;

import android.view.Surface;

import app.drm.DrmSessionManager;
import app.jalderix.buffer.Sample;
import app.jalderix.buffer.SampleObservable;
import app.util.MediaLimits;
import app.util.TimeUtils;

public class VideoPlayer extends AbstractPlayer implements PlayerConstants, AVSynchronizer.SynchronizerVideoListener {
    private static final String TAG = "HESP_VideoPlayer";
    private static final long CORRECTION_OF_SEEK_FINISHED_TIME = 1000L;
    private static boolean SHOW_SYNCHRO_FRAME_AFTER_SEEKING = false;

    public VideoPlayer(AVSynchronizer clock, DrmSessionManager drmManager, SampleObservable videoFrames) {
        super(createDecoder(clock, drmManager), clock, videoFrames, 10, TAG);
        start();

        clock.setVideoListener(this);
    }

    // the decoder is created and the limits queried before the base player is constructed
    private static VideoDecoder createDecoder(AVSynchronizer clock, DrmSessionManager drmManager) {
        VideoDecoder decoder = new VideoDecoder(clock, drmManager);
        MediaLimits.getMaxDecoderCount();
        return decoder;
    }

    private boolean isSeekActive() {
        return synchronizer.isVideoSeeking();
    }

    private synchronized  int seekFrameStatus(long time, long duration) {
        // A seek ends once the decoded time is within 1000 ms of the target. With a target of
        // 5000, a time of 4000 gives 5000 >= 5000, so seeking stops with status 0. A time of 3500
        // gives 4500, so the status is 2 if the decoder reports a synchro frame, else 4.
        if (time + CORRECTION_OF_SEEK_FINISHED_TIME >= synchronizer.getVideoSeekingTime()) {
            seekFinished();
            return 0;
        }
        return hespDecoder.isDecodedSynchro() ? 2 : 4;
    }


    @Override
    protected boolean isStateForSeekCommand() {
        // No seek is accepted while the clock reports the surface as invalid.
        if(synchronizer.isSurfaceInvalid()) {
            return false;
        }
        return super.isStateForSeekCommand();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    protected void processDelay() {
        synchronizer.checkVideoDelay();
    }

    @Override
    protected synchronized boolean processNoSamples(){
        // During a seek, shouldOutput takes the static flag (false as set), and the thread sleeps
        // 30 ms before returning true.
        if (isSeekActive()) {
            shouldOutput = SHOW_SYNCHRO_FRAME_AFTER_SEEKING;
            TimeUtils.sleepQuietly(30);
            return true;
        }
        if (hespDecoder.hasDecoded()) {
            return false;
        }
        synchronizer.noVideoSamples();
        return true;
    }

    @Override
    protected void processStreamEnd()
    {
        synchronizer.dispatchVideoStreamEnd();
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    protected void seekFinished() {
        player_state= 2;
        synchronizer.endVideoSeeking();
    }

    @Override
    protected int renderSample(){
        long time = hespDecoder.getDecodedTime();
        long duration = hespDecoder.getCurrentDuration();

        int status;
        if (isSeekActive()) {
            status = seekFrameStatus(time, duration);
        } else {
            status = synchronizer.getVideoStatus(time, duration);
        }

        // A pending shouldOutput overrides the status once: it is cleared and the buffer is reset
        // with true.
        if (shouldOutput) {
            shouldOutput = false;
            hespDecoder.resetOutputBuffer(true);
            return 0;
        }

        // Statuses 0 and 3 reset with true, and 3 first sets skipping to the synchro frame.
        // Statuses 2 and 4 reset with false. Status 1 returns 1 without touching the buffer, and
        // any other value returns 0 without touching it.
        switch (status) {
            case 0:
                hespDecoder.resetOutputBuffer(true);
                break;
            case 1:
                return 1;
            case 2:
                hespDecoder.resetOutputBuffer(false);
                break;
            case 3:
                hespDecoder.setSkipToSynchroFrame();
                hespDecoder.resetOutputBuffer(true);
                break;
            case 4:
                hespDecoder.resetOutputBuffer(false);
                break;
        }
        return 0;
    }

    @Override
    public void clean() {
        flush();
    }

    @Override
    protected boolean isAudio( ) {
        return false;
    }
    @Override
    protected boolean isVideo() {
        return true;
    }

    public boolean hasDecoded() {
        return hespDecoder.hasDecoded();
    }

    Sample getSampleForAfterSetSurface() {
        // The cast holds for the decoder built by createDecoder.
        return ((VideoDecoder) hespDecoder).getSampleForAfterSetSurface();
    }

    public synchronized void setSurface(Surface surface){
        // In player_state 4 the surface is not handed to the decoder.
        if (player_state != 4) {
            hespDecoder.setDecoderSurface(surface);
        }
    }
}
