/*
 * PCM arrives one Sample at a time through processSample, which copies it into inputBuffer from
 * where currentInSample left off; each time the block fills, Sonic consumes it and
 * handleOutputBuffer cuts the result into timestamped frames. Those frames go through outputFrame
 * to the sink, or into outputFrames when there is no sink or it refuses. A format change, a sample
 * that is not pooled, or flush rebuilds or drains Sonic, and flush also pushes out a partly filled
 * block. speedNew may be written from another thread and takes effect only at the start of the
 * next processSample.
 */
package com.valsafen.mediacodec.playerext;

import app.jalderix.buffer.Sample;
import app.jalderix.buffer.SampleMarker;
import app.jalderix.buffer.BufferPool;
import app.jalderix.buffer.SyncSample;
import media.mp4.format.FormatWrapper;
import media.mp4.format.MediaFormats;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies 16-bit PCM from samples into an input block, byte-swapping each value, runs full blocks
 * through Sonic to change speed, and slices Sonic's output into frames of about 22 ms. Frames go
 * to the audio sink or are queued until the BufferPool accepts them.
 */
public class AudioProcessor {
    private final static String TAG = "HESP_AudioProcessor";

    /**
     * Frames not yet accepted, oldest first; frames leave only from the front, so output order is
     * kept.
     */
    private List<Sample> outputFrames = new ArrayList<>();

    private SampleMarker frames;
    private Sonic sonic;
    private int sonicInputBufferLength;

    private int bytesInInputBuffer;
    private byte[] inputBuffer;
    /**
     * Microseconds per input byte; 48 kHz stereo is 192000 bytes per second, about 5.21 µs per
     * byte.
     */
    private double durationPerInputByte;
    private int bytesInOutputFrame;
    private int channelNumber;
    private ByteBuffer buffer;
    private ShortBuffer shortBuffer;
    private ByteBuffer outputByteBuffer;
    private volatile float speedNew; // from renderer
    private float speed; // local sonic
    private Sample firstSample;
    private SonicAudioSink audioSink;
    private long startInputBufferTime;
    /**
     * Byte offset into the current sample; nonzero after a copy means the sample did not fit and
     * processSample loops again.
     */
    private int currentInSample;

    private static final double SONIC_OUTPUT_TIME_MICROSEC = 22000;
    private static final double SONIC_PROCESSING_TIME_MICROSEC = 65000;


    private FormatWrapper sonicFormat;

    AudioProcessor(SampleMarker frames) {
        this.frames = frames;

        clean();

        this.speed = 1.0F;
        this.speedNew = 1.0F;
        this.sonicFormat = null;
        this.audioSink = null;
        buffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
        shortBuffer = buffer.asShortBuffer();

    }

    private void checkContinues(Sample sample) {

        // A sample that is not pooled breaks continuity: what Sonic holds is drained and the
        // format cleared, so checkFormat rebuilds Sonic for it.
        if (!sample.isPooled()) {
            flush();
            sonicFormat = null;
        }

    }

    private void checkFormat(Sample sample) {

        // On an incompatible format Sonic is rebuilt, and clean discards any partly filled input
        // block.
        if (!MediaFormats.isAudioCompatible(sonicFormat, sample.getTrackFormat())) {
            sonicFormat = sample.getTrackFormat();
            MediaFormats.IntPair dims = new MediaFormats.IntPair(
                    sonicFormat.getInteger("sample-rate"),
                    sonicFormat.getInteger("channel-count"),
                    2);

            clean();
            init(dims.getFirst(), dims.getSecond(), sample);
        }
    }

    private void checkSpeed(Sample sample) {
        // While Sonic is null the new speed waits: init uses the old speed and the next sample
        // applies the change.
        if (speed != speedNew && sonic != null) {
            speed = speedNew;
            sonic.setSpeed(speed);
        }
    }

    private void clean() {
        bytesInInputBuffer = 0;
        firstSample = null;
        outputByteBuffer = null;
        currentInSample = 0;

        outputFrames.clear();
        startInputBufferTime = 0;
    }

    private void copyDataWithOrder(Sample sample) {

        if (bytesInInputBuffer == 0) {
            // Time of the block's first byte: the sample dts plus the bytes already taken from it;
            // an offset of 3840 bytes at 48 kHz stereo adds 20000 µs.
            startInputBufferTime = sample.getDts() + (long) (durationPerInputByte * currentInSample);
        }

        final byte[] sampleBytes = sample.getBuffer().array();
        final int sLength = (int) sample.getLength();
        final int length = inputBuffer.length;

        // swaps the two bytes of every 16-bit sample
        do {
            inputBuffer[bytesInInputBuffer++] = sampleBytes[currentInSample + 1];
            inputBuffer[bytesInInputBuffer++] = sampleBytes[currentInSample];
            currentInSample += 2;
        } while (currentInSample < sLength && bytesInInputBuffer < length );

        // Reaching the end of the sample resets the offset, which ends processSample's loop;
        // otherwise the next pass resumes mid-sample.
        if (currentInSample == sLength) {
            currentInSample = 0;
        }

    }

    private boolean framesOutput() {
        Iterator<Sample> iter = outputFrames.iterator();
        while (iter.hasNext()) {
            Sample sample = iter.next();
            // A nonzero result means the pool refused; stopping there keeps order, and the method
            // reports true only when the queue emptied.
            if (((BufferPool) frames).writeSample(sample) != 0) {
                break;
            }
            iter.remove();
        }
        return outputFrames.isEmpty();
    }


    private void getSonicOutput() {
        // Sonic counts frames, so bytes are frames × channels × 2 for 16-bit samples.
        int outputSize = sonic.getFramesAvailable() * channelNumber * 2;
        if (outputSize > 0) {

            // The buffer only grows; the same buffer becomes outputByteBuffer, so its frames must
            // be sliced out before Sonic is read again.
            if (buffer.capacity() < outputSize) {
                buffer = ByteBuffer.allocate(outputSize).order(ByteOrder.nativeOrder());
                shortBuffer = buffer.asShortBuffer();
            } else {
                ((Buffer) buffer).clear();
                ((Buffer) shortBuffer).clear();
            }

            ((Buffer) buffer).rewind();
            ((Buffer) buffer).limit(outputSize);

            sonic.getOutput(shortBuffer);
            outputByteBuffer = buffer;

        } else {
            outputByteBuffer = null;
        }
    }

    private boolean handleOutputBuffer() {
        int outputSize = outputByteBuffer.remaining();

        // Spreads the input block's duration over the output bytes, so speed shows in the
        // timestamps: if Sonic turns 65 ms of input into half as many bytes, each output byte
        // covers twice the time.
        double durationPerDataBlock = durationPerInputByte * bytesInInputBuffer / outputSize;
        int fullOutputFrames = outputSize / bytesInOutputFrame;
        int restOfBytes = outputSize % bytesInOutputFrame;
        // Frames start at startInputBufferTime and step by one full-frame duration; a final short
        // frame gets a duration in proportion to its bytes.
        long dpFullTimeDuration = (long) (durationPerDataBlock * bytesInOutputFrame);
        // Callers run this only with bytesInInputBuffer nonzero, which keeps firstSample set and
        // the per-byte duration above zero.
        FormatWrapper format = firstSample.getTrackFormat();
        long tmpDts = startInputBufferTime;

        for (int i = 0; i < fullOutputFrames; ++i) {
            byte[] outwardsBytes = new byte[bytesInOutputFrame];
            outputByteBuffer.get(outwardsBytes);
            Sample newSample = new SyncSample(tmpDts,  ByteBuffer.wrap(outwardsBytes), dpFullTimeDuration, tmpDts );
            newSample.setTrackFormat(format);
            outputFrame(newSample);

            tmpDts += dpFullTimeDuration;
        }

        if (restOfBytes > 0) {
            byte[] outwardsBytes = new byte[outputByteBuffer.remaining()];
            outputByteBuffer.get(outwardsBytes);
            dpFullTimeDuration = (long) (durationPerDataBlock * restOfBytes);
            Sample newSample = new SyncSample(tmpDts,  ByteBuffer.wrap(outwardsBytes), dpFullTimeDuration, tmpDts );
            newSample.setTrackFormat(format);
            outputFrame(newSample);
        }

        return true;
    }

    private void init(int sampleRate, int channelsCount, Sample sample) {
        sonic = new Sonic(sampleRate, channelsCount, speed, 1.0F, sampleRate);

        channelNumber = channelsCount;
        int bytesPerSecond = sampleRate * channelsCount * 2;
        durationPerInputByte = 1000000. / bytesPerSecond; // microseconds per input byte

        // Bytes in about 22 ms of the first sample, rounded up to whole frames: a 4096-byte sample
        // lasting 21333 µs gives 4224, which is already aligned yet still grows by one frame to
        // 4228.
        bytesInOutputFrame = (int) (sample.getLength() * SONIC_OUTPUT_TIME_MICROSEC / sample.getDuration());

        int diff = bytesInOutputFrame % (2 * channelsCount);

        bytesInOutputFrame += (2 * channelsCount - diff); // make rem(bytesInOutputFrame / (2*channelsCount)) = 0


        // About 65 ms of input decides when Sonic runs; at 48 kHz stereo that is roughly 12480
        // bytes, aligned down to a frame, plus one more frame.
        int processingBytes = (int) (SONIC_PROCESSING_TIME_MICROSEC / durationPerInputByte); // count of bytes that fit into the processing time
        int inputBuffLength = processingBytes - processingBytes % (2 * channelsCount);

        sonicInputBufferLength = inputBuffLength + 2 * channelsCount;
        inputBuffer = new byte[sonicInputBufferLength];
    }


    private void outputFrame(Sample sample) {
        if (audioSink != null) {
            // Queued frames go to the sink first; if one is refused, the new frame is queued
            // behind it so order is kept.
            while (!outputFrames.isEmpty()) {
                if (audioSink.sinkAudio(outputFrames.get(0))) {
                    outputFrames.remove(0);
                } else {
                    outputFrames.add(sample);
                    break;
                }
            }
            if (outputFrames.isEmpty() && !audioSink.sinkAudio(sample)) {
                outputFrames.add(sample);
            }
        } else {
            outputFrames.add(sample);
        }
    }

    private boolean processInputBuffer() {

        ByteBuffer temp = ByteBuffer.wrap(inputBuffer);
        ((Buffer) temp).rewind();
        ((Buffer) temp).limit(bytesInInputBuffer);
        sonic.queueInput(temp.asShortBuffer());

        getSonicOutput();

        // True only when Sonic produced output bytes for this block.
        return !(outputByteBuffer == null || !outputByteBuffer.hasRemaining());

    }

    public synchronized void flush() {
        // Without Sonic nothing was ever initialised, so there is nothing to drain.
        if (sonic == null) return;

        if (bytesInInputBuffer != 0 && inputBuffer != null) {
            ByteBuffer temp = ByteBuffer.wrap(inputBuffer);
            ((Buffer) temp).rewind();
            ((Buffer) temp).limit(bytesInInputBuffer);
            sonic.queueInput(temp.asShortBuffer());
        }

        // End of stream makes Sonic release what it holds; the leftover is cut into frames, then
        // the block state and the format are dropped so the next sample reinitialises.
        sonic.queueEndOfStream();
        getSonicOutput();
        if (outputByteBuffer != null && bytesInInputBuffer != 0) handleOutputBuffer();

        if (audioSink == null) framesOutput();
        clean();
        sonicFormat = null;
    }

    public synchronized boolean processSample(Sample sample) {
        // Without a sink, the sample is refused while earlier frames still wait for the pool, and
        // the caller keeps it; with a sink this never returns false.
        if (audioSink == null && !framesOutput()) return false;

        checkSpeed(sample);
        checkContinues(sample);
        checkFormat(sample);

        if (firstSample == null) {
            firstSample = sample;
        }

        do {

            copyDataWithOrder(sample);

            if (bytesInInputBuffer >= sonicInputBufferLength) {
                if (processInputBuffer()) {
                    handleOutputBuffer();
                }
                // The block is emptied whether or not Sonic returned output.
                bytesInInputBuffer = 0;
                if (audioSink == null) framesOutput();
                outputByteBuffer = null;
            }

        } while (currentInSample > 0);

        // firstSample stays set only while the block holds bytes of this sample.
        firstSample = bytesInInputBuffer == 0 ? null : sample;

        return true;
    }

    public void reset() {
        // Unlike flush, buffered input is discarded without going through Sonic.
        clean();
        sonicFormat = null;
    }

    public void setAudioSink(SonicAudioSink audioSink) {
        this.audioSink = audioSink;
    }

    public void setSpeed(float newSpeed) {
        speedNew = newSpeed;
    }

    public interface SonicAudioSink {
        boolean sinkAudio(Sample sample);
    }
}
