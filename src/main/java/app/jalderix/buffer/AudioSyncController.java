/*
 * Keeps a SampleBuffer of decoded audio and mirrors its latency into the AVSynchronizer and the
 * metrics collector. enqueue appends samples and pushes the new latency, poll hands out the head
 * sample, flush inserts a gap, and reset empties the buffer and zeroes the latency. All of these
 * are synchronized on the controller instance.
 */
package app.jalderix.buffer;

import android.media.MediaFormat;

import app.util.MediaLimits;

import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

public class AudioSyncController {
    private AVSynchronizer synchronizer;
    private SampleBuffer latencyTracker;

    AudioSyncController(AVSynchronizer synchronizer) {
        latencyTracker = new SampleBuffer("_R");
        this.synchronizer = synchronizer;
    }

    synchronized void reset() {
        latencyTracker.clear();
        synchronizer.setAudioLatency(0);
    }

    public synchronized Sample poll() {
        Sample sample = latencyTracker.readNextSample();
        if (sample != null) {
            // Latency goes to the synchronizer before the returned sample is skipped, so it still
            // counts that sample; the metric below reads the latency after the skip.
            synchronizer.setAudioLatency(latencyTracker.getLatency());
            latencyTracker.skipSample();
        }
        if (sample == null) {
            HespMetricsCollector.getCollector().updateAudioLatencyDecoded(0L);
        } else {
            HespMetricsCollector.getCollector().updateAudioLatencyDecoded(latencyTracker.getLatency());
        }
        return sample;
    }

    synchronized void flush() {
        latencyTracker.addGap();
    }

    synchronized int enqueue(Sample sample) {
        long bufferedSize = latencyTracker.getSize();
        long maxBufferBytes = MediaLimits.getMaxBufferBytes();
        // refuse the sample while the buffer is full and cannot take it
        if (bufferedSize > maxBufferBytes && !latencyTracker.ensureBuffered(sample.getLength())){
            // A refused sample is not appended and the synchronizer's latency is left unchanged.
            return 1;
        }

        if(sample.needsLatencyUpdate()) {
            MediaFormat format = sample.getMediaFormat();
            double channelCount  = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            double sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // Bytes divided by rate, channels and two bytes per value, scaled by one million: 4096
            // bytes at 48000 Hz stereo gives 4096e6 / 48000 / 2 / 2 = 21333.
            long duration = (long) ((sample.getBuffer().remaining() * 1000000d / sampleRate / channelCount / 2));
            if(latencyTracker.hasSamples()) {
                // Restamping at the buffer's end time makes this sample follow directly after the
                // last buffered one.
                sample.setDts(latencyTracker.getEndTime());
                sample.setPts(latencyTracker.getEndTime());
            }
            sample.setDuration(duration);
        }
        int result = latencyTracker.appendSample(sample);
        // A nonzero result empties the buffer and appends an unpooled copy of the sample, which
        // marks the break for the audio processor. The second result is the one returned.
        if (result != 0) {
            latencyTracker.clear();
            CopiedSample newSample = new CopiedSample(sample.getDts(), sample.getBuffer(), sample.getDuration(), sample.getPts());
            newSample.setTrackFormat(sample.getTrackFormat());

            result = latencyTracker.appendSample(newSample);
        }
        synchronizer.setAudioLatency(latencyTracker.getLatency());
        return result;
    }
}
