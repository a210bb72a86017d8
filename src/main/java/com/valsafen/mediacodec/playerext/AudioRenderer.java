/*
 * Takes PCM samples that AudioPlayer writes into a BufferPool, passes them through an
 * AudioProcessor for speed change, and plays the result on an AudioTrack created from each
 * sample's track format. The AVSynchronizer drives play and pause through onPlay and onPause and
 * receives, from every write, the sample time minus the track latency. Rate and volume requests
 * are kept as new values and copied over the current ones only when the change succeeds, otherwise
 * rolled back. rendererMutex serialises replacing or releasing the track with rate and volume
 * changes, while renderer_state changes after construction are made under the object lock.
 */
package com.valsafen.mediacodec.playerext;

import app.jalderix.buffer.Sample;
import app.jalderix.buffer.SampleMarker;
import app.jalderix.buffer.BufferPool;
import media.mp4.format.FormatWrapper;
import media.mp4.format.MediaFormats;
import app.jalderix.media.util.AudioSupport;
import app.util.MediaLimits;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Renderer thread. Message 2222 takes a sample from the BufferPool and runs it through
 * AudioProcessor; the processor calls sinkAudio, which writes to the AudioTrack and reports the
 * position to the synchronizer. play sets renderer_state to 1 and pause sets it to 5 until the
 * thread pauses the track and sets 2; quit sets 4, which play and pause never leave.
 */
public class AudioRenderer extends PlayerThread implements PlayerConstants, AudioProcessor.SonicAudioSink,
        AVSynchronizer.SynchronizerAudioRendererListener {
    private final static String TAG = "HESP_AudioRenderer";
    private final static int ERROR_DEAD_OBJECT = AudioTrack.ERROR_DEAD_OBJECT;
    private RendererListener listener;
    private double playbackRate;
    private double volume;
    /**
     * The gain set on the track for volume, after the log curve of checkVolume.
     */
    private double trackVolume;
    /**
     * Requested rate; checkRate copies it to playbackRate on success or restores it from
     * playbackRate on failure.
     */
    private double newPlaybackRate;
    /**
     * Requested volume, compared with volume in whole percent by checkVolume.
     */
    private double newVolume;
    private SampleMarker frames;
    private final static int DELAY_WAITING_FRAME = 3;
    private final static long WAITING_FRAME_FACTOR = 2;
    /**
     * Fade-in after a pause: the next 16 writes use trackVolume/(1+n) for n = 15 down to 0.
     */
    private int skipNumberOfAudioFrames = 15;

    /**
     * Track latency from the latest write, subtracted from the sample dts before it is reported.
     */
    private long correction;

    private AudioBuffer audioTrack;
    /**
     * Written under this object's lock and read without it on the renderer thread.
     */
    private volatile int renderer_state;
    /**
     * Guards replacing or releasing the track against rate and volume changes.
     */
    private final Object rendererMutex;

    private AVSynchronizer synchronizer;
    private long frameDuration;
    /**
     * The most recently created renderer; each createAudioRenderer call replaces it.
     */
    private static AudioRenderer audioSink = null;
    private FormatWrapper format;
    private AudioProcessor audioProcessor;

    private AudioRenderer(AVSynchronizer synchronizer, SampleMarker frames, RendererListener listener) {
        super(null, MediaLimits.getDefaultBufferCount(), TAG);
        this.frameDuration = 0L;
        this.format = null;
        this.listener = listener;

        playbackRate = 1.0;
        newPlaybackRate = 1.0;

        volume = newVolume = trackVolume = MediaLimits.maxVolume;
        this.synchronizer = synchronizer;
        this.frames = frames;

        renderer_state = 2;

        audioTrack = null;
        rendererMutex = new Object();

        audioProcessor = new AudioProcessor(frames);
        // With this renderer as sink, processSample never refuses a sample; frames are written as
        // Sonic produces them.
        audioProcessor.setAudioSink(this);
        correction = 0;

        start();
        this.synchronizer.setAudioRendererListener(this);
    }


    private boolean checkFormat(Sample sample) {
        FormatWrapper sampleFormat = sample.getTrackFormat();

        // format is updated on every call; the track is rebuilt when the PCM format changed or no
        // track exists. False means creation failed, and handlePlay then skips the sample it
        // already took from the pool.
        boolean formatEquals = MediaFormats.isPcmCompatible(sampleFormat, format);
        format = sampleFormat;

        if(formatEquals && audioTrack != null) {
            return true;
        }


        synchronized (rendererMutex) {

            if (audioTrack != null) {
                audioTrack.release();
            }

            createAudioTrack(format);

        }
       return audioTrack != null;
    }

    private void checkRate() {

        if(newPlaybackRate == playbackRate) {
            return;
        }

        // The rate goes to AudioProcessor, which always reports 0; any other code would restore
        // the old rate.
        int resultCode = checkRateSonic();

        if(resultCode == 0) {
            playbackRate = newPlaybackRate;
        }
        else {
            newPlaybackRate = playbackRate;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int checkRateNew() {
        if(audioTrack != null) {
            PlaybackParams params  = audioTrack.getPlaybackParams();
            // If the track rejects PlaybackParams, the sample-rate method is tried instead.
            params.setSpeed(1 * ((float) newPlaybackRate));
            try {
                audioTrack.setPlaybackParams(params);
            }
            catch (Exception e) {
                return checkRateOld();
            }
            return 0;
        }
        else {
            return ERROR_DEAD_OBJECT;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int checkRateOld() {
        if(audioTrack != null) {
            int sampleRate = audioTrack.getSampleRate();
            // Scales the track's sample rate by the rate, for example 48000 Hz at 1.5 gives 72000;
            // the platform's return code is passed on.
            int playbackRate = (int)(sampleRate * newPlaybackRate);
            playbackRate = audioTrack.setPlaybackRate(playbackRate);
            return playbackRate;
        }
        else {
            return ERROR_DEAD_OBJECT;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int checkRateSonic() {
        audioProcessor.setSpeed((float)newPlaybackRate);
        return 0;
    }

    private void checkVolume() {
        double newVolumePercentage = newVolume * 100.;
        int oldVolumePercentage = (int)(volume * 100.);
        double decodedVolume;


        // Only whole-percent changes count: 0.505 and 0.509 both give 50 and change nothing.
        if((int) newVolumePercentage == oldVolumePercentage) {
            return;
        }

        // Without a track the request waits in newVolume; createAudioTrack calls this again.
        if(audioTrack != null) {

            // Near the ends the value snaps to silence or full gain; in between, a log curve maps
            // percent to gain: 50% gives about 0.15 and 90% gives 0.5.
            if(newVolumePercentage <= 1.5) {
                decodedVolume = 0.0;
                newVolume = 0.0;
            } else
            if((100. - newVolumePercentage) < 1.5) {
                decodedVolume = 1.0;
                newVolume = 1.0;
            } else
            {
                decodedVolume = 1.0 - (float)(Math.log(100. - newVolumePercentage) / Math.log(100.));
            }

            // A 0 result commits the change; otherwise the request is rolled back.
            if(setAudioTrackVolume(decodedVolume) == 0) {
                volume = newVolume;
                trackVolume = decodedVolume;
            }
            else {
                newVolume = volume;
            }
        }
    }

    static AudioRenderer createAudioRenderer (AVSynchronizer synchronizer, SampleMarker frames, RendererListener listener)
    {
        audioSink = new AudioRenderer(synchronizer, frames, listener);

        return audioSink;

    }

    private void createAudioTrack(FormatWrapper audioFormat) {

        // A new track starts at rate 1 and maximum volume; checkVolume and checkRate at the end
        // reapply the requested values.
        playbackRate = 1.0;
        volume = trackVolume = MediaLimits.maxVolume;

        // Missing keys default to 48000 Hz and two channels; pcm-encoding is read only on Android
        // N and later.
        int sampleRateInHz = 48000;

        if(audioFormat.hasKey("sample-rate")) {
            sampleRateInHz = audioFormat.getInteger("sample-rate");
        }

        int channelCount = 2;
        if(audioFormat.hasKey("channel-count")) {
            channelCount = audioFormat.getInteger("channel-count");
        }

        int channelConfig = getAudioTrackChannelConfig(channelCount);

        int encoding = AudioFormat.ENCODING_PCM_16BIT;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(audioFormat.hasKey("pcm-encoding")) {
                encoding = audioFormat.getInteger("pcm-encoding");
            }

        }

        // Buffer sized for 100000 µs of audio, never below the platform minimum.
        int minBufferSize = getBufferSizeOnLatency(100000, sampleRateInHz, channelConfig, channelCount, encoding);

        audioTrack = new AudioBuffer(AudioManager.STREAM_MUSIC, sampleRateInHz,
                channelConfig, encoding,
                minBufferSize, AudioTrack.MODE_STREAM);

        int state = audioTrack.getState();

        // A track that failed to initialise is released and dropped; the error goes to the
        // synchronizer.
        if(state != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            synchronizer.dispatchError();
        }

        // With a failed track checkVolume changes nothing, while the rate still reaches the
        // processor.
        checkVolume();
        checkRate();

    }



    /**
     * Maps a channel count to an output mask; counts outside 1 to 8, and 8 below Lollipop, give 0.
     */
    public static int getAudioTrackChannelConfig(int channelCount) {
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3:
                return AudioFormat.CHANNEL_OUT_STEREO |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_STEREO |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
            case 5:
                return AudioFormat.CHANNEL_OUT_STEREO |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
            case 6:
                return AudioFormat.CHANNEL_OUT_STEREO |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_LOW_FREQUENCY |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT;
            case 7:
                return AudioFormat.CHANNEL_OUT_STEREO |
                        AudioFormat.CHANNEL_OUT_FRONT_CENTER |
                        AudioFormat.CHANNEL_OUT_LOW_FREQUENCY |
                        AudioFormat.CHANNEL_OUT_BACK_LEFT |
                        AudioFormat.CHANNEL_OUT_BACK_RIGHT |
                        AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8:
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? AudioFormat.CHANNEL_OUT_7POINT1_SURROUND : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  ? AudioFormat.CHANNEL_OUT_7POINT1_SURROUND : 0);
            default:
                return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private int getBufferSizeOnLatency(int bufferSize, int sampleRateInHz, int channelConfig, int channelCount, int encoding) {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, encoding);
        // A requested size of 0 means the platform minimum.
        if(bufferSize == 0) return minBufferSize;

        int bytesPerFrame = channelCount * MediaFormats.bytesPerSample(encoding);
        // Byte size of bufferSize µs of audio; the long cast keeps 100000 × 48000 from overflowing
        // int. With 4 bytes per frame, 48 kHz gives 19200.
        int bufSize = (int)((long)bufferSize * sampleRateInHz * bytesPerFrame/1000000);
        int rem = bufSize % bytesPerFrame;
        // Always rounds up by a whole frame, even when already aligned (19200 → 19204). The result
        // is never below the platform minimum.
        bufSize = bufSize + (bytesPerFrame - rem);
        if(bufSize > minBufferSize) return bufSize;
        return minBufferSize;
    }

    private Sample getNextSample()
    {
        return ((BufferPool) frames).getSample();
    }


    private void handlePlay() {

        if (renderer_state == 1) {
            // While the synchronizer is not ready and waits for audio, no sample is taken and no
            // follow-up message is sent.
            if(!synchronizer.isReadyPlay() && synchronizer.isAudioWaiting()) {
                synchronizer.noAudioSamples();
                return;
            }

            Sample sample = getNextSample();
            // An empty pool stops the loop; a later render, play or markEndOfStream sends 2222
            // again.
            if (sample == null) {
                synchronizer.noAudioSamples();
            } else {
                if(sample.isEndOfStream()) {
                    // End of stream drains the processor before the synchronizer is told, and the
                    // loop stops.
                    audioProcessor.flush();
                    synchronizer.dispatchAudioStreamEnd();
                    return;
                }

                 if(!checkFormat(sample)) return;

                 audioProcessor.processSample(sample);
                 // Queues the next step while this sample is handled, then lets the listener feed
                 // more data.
                 removeAndSendMessage(2222);

                if(listener != null) {
                    listener.onRender();
                }
            }
        }
        else if (renderer_state == 5) {
            // A pending pause is carried out on the renderer thread.
            setAudioTrackPause();
        }
    }

    @Override
    protected void handleMessages(int msg) {
        switch (msg) {
            case 2222:
                handlePlay();
                break;
        }
    }

    @Override
    protected void handleQuit() {
        // Released under rendererMutex so it cannot overlap checkFormat replacing the track.
        synchronized (rendererMutex) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }

    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onPlay() {
        play();
    }

    public void markEndOfStream() {
        ((BufferPool) frames).flushWriter();
        // The thread is woken to read from the pool after flushWriter.
        removeAndSendMessage(2222);
    }

    public synchronized void pause() {
        // Ignored once paused (2) or quit (4); from 1 or 5 it becomes pending pause 5.
        if (renderer_state != 4 && renderer_state != 2) {
            renderer_state = 5;
            removeAndSendMessage(2222);
        }
    }

    public synchronized void play() {
        // Any state but quit (4) can be resumed.
        if (renderer_state != 4) {
            renderer_state = 1;
            removeAndSendMessage(2222);
        }
    }

    @Override
    public synchronized void quit() {
        // State 4 is set before the thread quits, and play and pause never leave it.
        renderer_state = 4;
        super.quit();
    }

    private void setAudioTrackPause() {
        // Only a pending pause becomes paused; a quit or play set meanwhile is kept.
        synchronized (this) {
            if (renderer_state == 5) renderer_state = 2;
        }
        // Muted before pausing, and the fade counter restarted so output ramps back up after the
        // next play.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            setAudioTrackVolume(0.);
            audioTrack.pause();
            skipNumberOfAudioFrames = 15;
        }
    }

    private int setAudioTrackVolume(double volume) {
        if(audioTrack != null) {
            AudioSupport.prepare();

            return audioTrack.setVolume((float)volume);

        }
        return -1;
    }

    public boolean render(Sample sample) {
        // 0 from writeSample means accepted; the thread is woken only while playing.
        boolean processed = ((BufferPool) frames).writeSample(sample) == 0;

        if (renderer_state == 1) {
            removeAndSendMessage(2222);
        }

        return processed;
    }


    private void write(Sample sample){

        // Reset first so that, with no track, the dts is reported unchanged.
        correction = 0L;

        if (audioTrack != null) {


            // The track is restarted on the first write after a pause.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }

              audioTrack.write(sample.getBuffer().array(), sample.getBuffer().arrayOffset(),
                      sample.getBuffer().remaining());


            // Once the counter drops below zero the gain is left at its last value.
            if (skipNumberOfAudioFrames >= 0) {
                setAudioTrackVolume(trackVolume / (1.0 + skipNumberOfAudioFrames));
                skipNumberOfAudioFrames--;
            }


            correction = audioTrack.getAudioLatency(2);
           }

        // When the synchronizer rejects the position, a pause is requested unless the renderer is
        // quitting; handlePlay then pauses the track.
        if(!synchronizer.setAudioCurrent(sample.getDts() - correction, correction)) {
            synchronized (this) {
                if (renderer_state != 4) renderer_state = 5;
            }
        }
    }

    public synchronized double getRate() {
        return playbackRate;
    }

    public void setRate(double playbackRate) {
        // Under rendererMutex so a rate change does not overlap track creation.
        synchronized (rendererMutex) {
            newPlaybackRate = playbackRate;
            checkRate();
        }
    }

    public synchronized double getVolume() {
        return volume;
    }

    public void setVolume(double newVolumeValue) {
        synchronized (rendererMutex) {
            // Clamped to 0 through maxVolume before checkVolume.
            if (newVolumeValue > MediaLimits.maxVolume) {
                newVolumeValue = MediaLimits.maxVolume;
            }

            if(newVolumeValue < 0.0) newVolumeValue = 0.0;

            newVolume = newVolumeValue;
            checkVolume();
        }
    }

    public void flush() {
        // The pool writer is stopped and the processor reset between lock and unlock.
        lock();
        ((BufferPool) frames).stopWriter();
        audioProcessor.reset();
        unlock();
    }

    @Override
    public boolean sinkAudio(Sample sample) {
        // Refused unless playing; AudioProcessor then queues the frame in outputFrames.
        if(renderer_state == 1) {
            write(sample);
            return true;
        }
        return false;
    }

    /**
     * Called after each sample handlePlay passes to the processor.
     */
    public interface RendererListener {
        void onRender();
    }
}
