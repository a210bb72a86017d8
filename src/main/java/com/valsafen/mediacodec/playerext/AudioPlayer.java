/*
 * Decodes audio through an AudioDecoder driven by AbstractPlayer and hands each decoded block to
 * an AudioRenderer that reads from the same BufferPool the player was given. renderSample builds
 * one pending Sample from the decoder output and offers it to the renderer until the pool accepts
 * it. The renderer calls onRender after each sample it handles, which asks the player thread for
 * another step with message 2222. Lock, pause, play and destroy requests are forwarded to the
 * renderer, and an empty input only makes the synchronizer check the audio delay.
 */
package com.valsafen.mediacodec.playerext;

import app.jalderix.buffer.ByteBufferSample;
import app.jalderix.buffer.Sample;
import app.jalderix.buffer.SampleObservable;
import app.jalderix.buffer.BufferPool;
import app.jalderix.buffer.SyncSample;
import app.drm.DrmSessionManager;
import app.util.MediaLimits;

import java.nio.ByteBuffer;

public class AudioPlayer extends AbstractPlayer implements PlayerConstants, AudioRenderer.RendererListener,
        AVSynchronizer.SynchronizerAudioListener {
    private final static String TAG = "HESP_AudioPlayer";

    private AudioRenderer renderer;

    /**
     * The one decoded sample the renderer has not yet accepted; null means the next renderSample
     * reads the decoder again.
     */
    private Sample decodedSample;

    public AudioPlayer(AVSynchronizer synchronizer, DrmSessionManager drmSessionManager, SampleObservable audioFrames) {
        super(new AudioDecoder(synchronizer, drmSessionManager), synchronizer, audioFrames, MediaLimits.getMaxRetries(), TAG);
        // audioFrames must be a BufferPool; any other SampleObservable throws ClassCastException
        // here.
        this.renderer = AudioRenderer.createAudioRenderer(synchronizer, ((BufferPool) audioFrames).getHandle(), this);
        this.decodedSample = null;
        start();
        synchronizer.setAudioListener(this);
    }

    @Override
    public void flush() {
        // The pending sample is dropped before the renderer and base flush, so audio decoded
        // before the flush is never offered after it.
        this.decodedSample = null;
        renderer.flush();
        super.flush();
    }

    @Override
    protected boolean isAudio() {
        return true;
    }

    @Override
    protected boolean isVideo() {
        return false;
    }

    public double getRate() {
        return renderer != null ? renderer.getRate() : 0;
    }

    public double getVolume() {
        return renderer != null ? renderer.getVolume() : 0;
    }

    @Override
    public void onRender() {
        if (isStateForPlaying()) {
            // Asks the player thread for its next step only while the player state allows playing.
            thread.removeAndSendMessage(2222);
        }
    }

    @Override
    public void performDestroy() {
        if (renderer != null) {
            // A lock taken through performLock is released before the renderer stops.
            renderer.unlock();
            renderer.quit();
        }
    }

    @Override
    public void performLock() {
        if (renderer != null) {
            renderer.lock();
        }
    }

    @Override
    public void performPause() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void performPlay() {
        if (renderer != null) {
            renderer.play();
        }
    }

    @Override
    public void performUnlock() {
        if (renderer != null) {
            renderer.unlock();
        }
    }

    @Override
    protected void processDelay() {
        synchronizer.checkAudioDelay();
    }

    @Override
    protected boolean processNoSamples() {
        synchronizer.checkAudioDelay();
        return true;
    }

    @Override
    protected void processStreamEnd() {
        renderer.markEndOfStream();
    }

    @Override
    protected int renderSample() {
        boolean processed;

        // In state 3, once the synchronizer reports the audio seek is done, the seek ends here and
        // no sample is rendered on this call.
        if((player_state == 3) && synchronizer.isAudioSeekingEnd()) {
            seekFinished();
            return 0;
        }

        if (decodedSample == null) {
            // The decoder output is copied into a fresh array and released with resetOutputBuffer
            // before the empty check, so an empty output returns 0 and leaves nothing pending.
            int length = hespDecoder.getDecodedSize();
            byte[] decodedBytes = new byte[length];
            long dts = hespDecoder.getDecodedTime();
            ByteBuffer decodedData = hespDecoder.getDecodedData(decodedBytes);
            hespDecoder.resetOutputBuffer(false);
            if (decodedData == null || length <= 0) {
                decodedSample = null;
                return 0;
            }

            // Vorbis output becomes a ByteBufferSample and any other codec a SyncSample; both use
            // the decoder time as both timestamps, with its current duration.
            if (hespDecoder.isVorbis()) {
                decodedSample = new ByteBufferSample(dts, ByteBuffer.wrap(decodedBytes), hespDecoder.getCurrentDuration(), dts);
            } else {
                decodedSample = new SyncSample(dts, ByteBuffer.wrap(decodedBytes), hespDecoder.getCurrentDuration(), dts);
            }
            // The track format lets AudioRenderer and AudioProcessor detect sample-rate or
            // channel-count changes.
            decodedSample.setTrackFormat(hespDecoder.getOutputFormat());
        }

        // True only when the renderer's BufferPool accepted the sample, that is when writeSample
        // returned 0.
        processed = renderer.render(decodedSample);

        if (processed) {
            decodedSample = null;
        }

        // a sample that was not taken stays decoded for the next attempt
        return processed ? 0 : 1;
    }

    @Override
    protected void seekFinished() {
        // Back to state 2 before the synchronizer is told the audio seek ended.
        player_state = 2;
        synchronizer.endAudioSeeking();
    }

    public void setRate(double rate) {
        if(renderer != null) {
            renderer.setRate(rate);
        }
    }

    public void setVolume(double volume) {
        if(renderer != null) {
            renderer.setVolume(volume);
        }
    }


}
