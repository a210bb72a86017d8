/*
 * Feeds fragmented MP4 input into the sample buffer on a dedicated segment thread. Callers queue
 * InputChunks with enqueueChunk, and each request makes the thread take the head chunk in
 * processPending. There it scans the chunk for an init segment with the box scanner, parses the
 * track format, and passes media fragments to a FragmentSampleReader, which hands each sample to
 * decodeSample. Every chunk is answered through the shared callback helper by its index, with null
 * on success or an error text. stop and destroy drop queued chunks; after a stop the thread
 * rebuilds the parser and scanner and replays the last flush chunk ahead of the next data chunk.
 */
package app.jalderix.buffer;

import android.media.MediaFormat;

import media.mp4.format.FormatWrapper;
import media.mp4.format.FragmentSampleReader;
import media.mp4.format.MediaFormats;
import media.mp4.format.Mp4BoxScanner;
import media.mp4.format.Mp4MediaTrack;
import media.mp4.format.Mp4TrackParser;
import app.util.Gate;
import app.util.MediaLimits;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;
import com.valsafen.mediacodec.event.ErrorEvent;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.event.MediaControllerEventTypes;
import com.valsafen.mediacodec.event.ProgressEvent;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import com.valsafen.mediacodec.playerext.PlayerThread;
import com.valsafen.mediacodec.util.SharedCallbackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SegmentedStream extends BufferPool implements FragmentSampleReader.SampleSink {
    private final Gate threadGate;
    private final SegmentThread segmentThread;
    /**
     * Chunks waiting for the segment thread, guarded by this object's monitor; the head stays
     * queued while it is processed, and dequeueChunk removes it.
     */
    private final List<InputChunk> pending = new ArrayList<>();
    private final EventDispatcher eventDispatcher;
    private final DrmRequestEventHelper drmHelper;
    private SampleObservable.SamplesAddedListener sampleListener;
    private FragmentSampleReader decoder;
    private boolean stopped;
    private boolean released;
    private boolean decodeFailed;
    /**
     * True initially and after each init segment until the first sync sample arrives; decodeSample
     * drops non-sync samples while it is set.
     */
    private boolean expectInitSample = true;

    private Mp4TrackParser trackParser;
    private Mp4BoxScanner boxScanner;
    private Map<Long, Mp4MediaTrack> trackFormats;

    /**
     * Set when the thread handles a stop; the next non-flush enqueue then queues flushChunk, the
     * saved last flush chunk, ahead of itself.
     */
    private boolean flushPending;
    private InputChunk flushChunk;

    public SegmentedStream(String tag, EventDispatcher eventDispatcher, AVSynchronizer synchronizer, DrmRequestEventHelper drmHelper) {
        super(tag, synchronizer);
        this.eventDispatcher = eventDispatcher;
        this.drmHelper = drmHelper;
        this.trackParser = new Mp4TrackParser(drmHelper);

        this.boxScanner = new Mp4BoxScanner();
        this.stopped = false;
        this.released = false;

        this.threadGate = new Gate();
        this.segmentThread = new SegmentThread(tag, "HESP_SegmentBuf");
        segmentThread.start();

        flushPending = false;
    }

    private synchronized void clearPending() {
        for (InputChunk chunk : pending) {
            // A null result reports each dropped chunk as done without an error text.
            SharedCallbackHelper.getSharedListenerHelper().callback(chunk.getIndex(), null);
        }
        pending.clear();
    }

    public void destroy() {
        synchronized (this) {
            if (!released) {
                segmentThread.quit();
                clearPending();
                synchronized (this) {
                    // The full long range removes all buffered data.
                    super.removeData(Long.MIN_VALUE, Long.MAX_VALUE);
                }

                released = true;
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (!released && !stopped) {
                // Queued chunks are answered and dropped before the thread is asked to reset its
                // parser state.
                clearPending();

                stopped = true;

                this.segmentThread.requestHandling();
            } else {
                // When already released or stopped, this opens the gate so the await below
                // returns.
                threadGate.open();
            }
        }

        // Waits outside the monitor; the segment thread opens the gate when it handles the stop in
        // handleMessages.
        threadGate.await();
    }

    public void markEndOfStream() {
        // A null buffer is the end-of-stream marker that processPending detects with isEmpty.
        enqueueChunk(new InputChunk(0, null, 0));
    }

    public boolean processPending() {
        boolean success = false;
        InputChunk input = null;

        synchronized (this) {
            if (!pending.isEmpty()) {
                // Only the head is read under the lock; parsing runs unlocked, so enqueueChunk is
                // not blocked meanwhile.
                input = pending.get(0);
            }
        }

        if (input != null) {
            // Reset for each chunk; decodeSample sets it when the buffer refuses a sample from
            // this chunk.
            decodeFailed = false;

            if (input.isEmpty()) {
                if (isVideo) {
                    synchronizer.setVideoEndOfStream();
                } else {
                    synchronizer.setAudioEndOfStream();
                }

                synchronized (this) {
                    sinkBuffer.flushWriter();
                }

                if (isVideo) {
                    this.eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDVIDEO);
                } else {
                    this.eventDispatcher.dispatchEvent(MediaControllerEventTypes.MARKENDAUDIO);
                }

                synchronized (this) {
                    if (sampleListener != null) {
                        sampleListener.onSamplesAdded(true);
                    }
                }

                // End of stream returns here, skipping the parse-error check below.
                dequeueChunk(true);
                return true;
            } else {
                try {
                    boolean initSuccess;
                    if (input.isFlush()) {
                        // A flush chunk restarts the scanner; without a moov box it is accepted
                        // and nothing is decoded.
                        boxScanner.reset();
                        boxScanner.feedBuffer(input);

                        if (boxScanner.isMoovFound()) {
                            initSuccess = handleInitSegment((FlushChunk) input);

                            // A failed init leaves success false, so the chunk is reported as a
                            // parse error below.
                            if (initSuccess) {
                                if (boxScanner.isPartial()) {
                                    boxScanner.flushPending(input);
                                    decodeSegment(input);
                                }

                                boxScanner.finish();
                                success = true;
                            }
                        } else {
                            success = true;
                        }
                    } else if (boxScanner.isDone()) {
                        decodeSegment(input);
                        success = true;
                    } else if (boxScanner.isError() || boxScanner.isIdle()) {
                        // An idle scanner drops the chunk without error, while a scanner in error
                        // fails it.
                        success = !boxScanner.isError();
                    } else {
                        // readSample feeds this chunk and returns a FlushChunk, which is parsed
                        // once isMoovFound reports a moov box.
                        FlushChunk chunk = boxScanner.readSample(input);

                        if (boxScanner.isMoovFound()) {
                            initSuccess = handleInitSegment(chunk);

                            if(initSuccess) {
                                if (boxScanner.isPartial()) {
                                    boxScanner.flushPending(input);
                                    decodeSegment(input);
                                }

                                boxScanner.finish();
                                success = true;
                            }
                        } else {
                            success = true;
                        }
                    }
                } catch (Exception ex) {
                    // success stays false and the error is reported below
                }
            }

            // Decode failures are not reported while stopped; any reported failure also resets the
            // scanner.
            if ((!success || (decodeFailed && !stopped))) {
                boxScanner.reset();

                if (eventDispatcher != null) {
                    eventDispatcher.dispatchEvent(new ErrorEvent(ErrorCode.MEDIA_DECODE_ERROR, "Unexpected error during parsing."));
                }
            }

            // The head is removed and answered whether or not parsing succeeded.
            dequeueChunk(success);
        }

        return success;
    }

    public boolean decodeSample(Sample sample) {
        // While stopped, every sample is rejected.
        if (stopped) return false;
        else {
            if (expectInitSample && !sample.isSync()) {
                // Returning true lets the reader carry on while leading non-sync samples are
                // dropped.
                return true;
            } else {
                expectInitSample = false;
            }
            // A nonzero result from addSample sets decodeFailed, which processPending reports
            // after the chunk.
            if (super.addSample(sample) == 0) {
                if (isVideo) {
                    synchronizer.resetVideoEndOfStream();
                } else {
                    synchronizer.resetAudioEndOfStream();
                }

                synchronized (this) {
                    if (sampleListener != null) {
                        sampleListener.onSamplesAdded(true);
                    }
                }
                return true;
            } else {
                decodeFailed = true;
                return false;
            }
        }
    }

    public synchronized void setSampleListener(SampleObservable.SamplesAddedListener sampleListener) {
        this.sampleListener = sampleListener;
        // The new listener is notified at once; a null listener throws here.
        sampleListener.onSamplesAdded(true);
    }

    public synchronized boolean enqueueChunk(InputChunk chunk) {
        if (chunk.isFlush()) {
            // A flush chunk is saved through copyWithBuffer, with index -1, for replay after a
            // stop.
            flushChunk = chunk.copyWithBuffer();
        } else if (flushPending && flushChunk != null) {
            pending.add(flushChunk);
        }

        // Cleared on every enqueue, so the saved flush chunk is replayed at most once per stop.
        flushPending = false;
        pending.add(chunk);
        segmentThread.requestHandling();
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(new ProgressEvent(synchronizer.getCurrentTime()));
        }

        return true;
    }

    protected synchronized void dequeueChunk(boolean success) {
        if (!pending.isEmpty()) {
            InputChunk chunk = pending.get(0);
            pending.remove(0);
            // Success answers null and failure an error text, keyed by the chunk's index.
            SharedCallbackHelper.getSharedListenerHelper().callback(chunk.getIndex(), success ? null : "Parsing segment ERROR");

            // Each handled chunk requests the next, so the thread works through the queue one
            // message at a time.
            if (!pending.isEmpty()) {
                segmentThread.requestHandling();
            }
        }
    }

    @Override
    public void removeData(long pos, long size) {
        // The segment thread's lock is taken before this object's monitor; other code taking both
        // must keep this order.
        segmentThread.lock();
        synchronized (this) {
            super.removeData(pos, size);
        }
        segmentThread.unlock();
    }

    private boolean handleInitSegment(FlushChunk chunk) {
        boolean formatSuccess = true;

        // Dropping the reader makes decodeSegment build a new one from the freshly parsed track
        // formats.
        decoder = null;
        trackFormats = trackParser.parse(chunk.getBuffer());
        if (trackFormats == null) {
            formatSuccess = false;
        } else {
            Set<Long> trackIds = trackFormats.keySet();
            // Only single-track init segments are accepted.
            if (trackIds.size() != 1) {
                formatSuccess = false;
            } else {
                Mp4MediaTrack track = trackFormats.get(trackIds.iterator().next());

                MediaFormat format = MediaFormats.createFormat(track);
                if (format == null) {
                    formatSuccess = false;
                } else {
                    expectInitSample = true;
                    // Duration falls back from fragment to track to movie: a fragment duration of
                    // 0 and a track duration of 0 give the parser's movie duration.
                    long trackDuration = track.getFragmentDuration();
                    if (trackDuration == 0) {
                        trackDuration = track.getTrackDuration();
                    }

                    if (trackDuration == 0) {
                        trackDuration = trackParser.getMovieDuration();
                    }

                    if (isVideo) {
                        synchronizer.setVideoDuration(trackDuration);
                    } else {
                        synchronizer.setAudioDuration(trackDuration);
                    }

                    // expectInitSample was set above, so the first sample kept after this format
                    // change is a sync sample.
                    super.setQuality(new FormatWrapper(format));

                    if (isVideo) {
                        synchronizer.videoInitSegmentArrived();
                    } else {
                        synchronizer.audioInitSegmentArrived();
                    }
                }
            }
        }

        return formatSuccess;
    }

    private boolean decodeSegment(InputChunk input) {
        if (decoder == null) {
            // Built lazily on the first fragment after each init segment, with this stream as the
            // sample sink.
            decoder = new FragmentSampleReader(trackFormats, isAudio, this, drmHelper);
        }

        decoder.readFragment(input.getBuffer(), input.getTimestamp());
        return true;
    }

    private class SegmentThread extends PlayerThread {

        private SegmentThread(String tag, String threadName) {
            // The thread name ends in Aud or Vid, depending on whether the tag is an audio MIME
            // type.
            super(null, 5, threadName + (MediaLimits.isAudioMime(tag) ? "Aud" : "Vid"));
        }

        public void requestHandling() {
            // Message 2222 is the only one handleMessages acts on; it processes one pending chunk.
            removeAndSendMessage(2222);
        }

        @Override
        protected void handleMessages(int messageId) {
            if (messageId == 2222) {
                // A stop is completed here: a fresh parser and scanner, replay of the last flush
                // chunk armed, and the waiting stop call released.
                if (stopped) {
                    trackParser = new Mp4TrackParser(drmHelper);
                    boxScanner = new Mp4BoxScanner();
                    flushPending = true;
                    stopped = false;
                    threadGate.open();
                }
                SegmentedStream.this.processPending();
            }
        }
    }
}
