/*
 * Buffers one track's samples, audio or video, in up to three SampleBuffer instances and reports
 * their time ranges and latency to the AVSynchronizer after each change. nextSample reads from
 * sourceBuffer. addSample filters samples against a time window, enforces a byte budget, trims old
 * data and appends to sinkBuffer. seekTo looks for a time in sourceBuffer, then sinkBuffer, then
 * reservedBuffer, and makes whichever buffer holds it the one that is read. Non-video pools also
 * own an AudioSyncController; writeSample, getSample, flushWriter and stopWriter forward to it and
 * return fixed values or do nothing without it.
 */
package app.jalderix.buffer;

import com.valsafen.mediacodec.metrics.HespMetricsCollector;
import com.valsafen.mediacodec.playerext.AVSynchronizer;
import app.util.MediaLimits;
import media.mp4.format.FormatWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BufferPool implements SampleObservable, SeekableBuffer, SampleMarker {
    private String tag = "HESP_BufferPool";

    /**
     * sourceBuffer is what nextSample reads and sinkBuffer is what addSample appends to;
     * createBuffers and removeData make them the same object.
     */
    protected SampleBuffer sourceBuffer;
    protected SampleBuffer sinkBuffer;
    /**
     * When set, it counts toward the byte budget, is the first thing dropped when over budget, and
     * is the last fallback in seekTo.
     */
    private SampleBuffer reservedBuffer;

    /**
     * Window applied in addSample and widened by 1000 in setRange; the defaults reject only
     * samples that end at or before time 0.
     */
    private long rangeStart = 0;
    private long rangeEnd = Long.MAX_VALUE;

    /**
     * Heap budget for video, cache budget otherwise; addSample compares the summed size of the
     * distinct buffers against it.
     */
    private long maxBytes;
    private AudioSyncController sampleWriter;

    protected final AVSynchronizer synchronizer;
    protected final boolean isVideo;
    protected final boolean isAudio;
    /**
     * 60 * 500000 = 30,000,000 time units of span that trimOld lets the source buffer hold before
     * dropping groups that have been read.
     */
    protected final long trimWindow;
    private FormatWrapper quality;

    public BufferPool(String mime, AVSynchronizer sync) {
        this.synchronizer = sync;
        this.isVideo = MediaLimits.isVideoMime(mime);
        this.isAudio = MediaLimits.isAudioMime(mime);

        if (isVideo) {
            maxBytes = MediaLimits.getHeapBudget();
            trimWindow = 60L * 500000L;
        } else {
            sampleWriter = new AudioSyncController(sync);
            maxBytes = MediaLimits.getCacheBudget();
            trimWindow = 60L * 500000L;
        }

        quality = null;

        // createBuffers must run here so sourceBuffer and sinkBuffer are non-null before any read,
        // append or report.
        createBuffers();
        tag += getTrackTag();
    }

    protected abstract void onRangesUpdated();

    /**
     * Drops all data, tells the synchronizer the track is gone, resets the writer for non-video
     * pools, and then reports the now-empty ranges.
     */
    private void resetTrack() {
        createBuffers();

        if (isVideo) {
            synchronizer.removeVideo();
        } else {
            sampleWriter.reset();
            synchronizer.removeAudio();
        }

        reportRanges();
    }

    // ========================================
    // Always the same
    // ========================================
    private String getTrackTag() {
        return isAudio ? "_A" : "_V";
    }

    private void createBuffers() {
        // One shared buffer serves both roles, so appended samples can be read at once.
        sourceBuffer = sinkBuffer = new SampleBuffer(isAudio ? "_A" : "_V");
        reservedBuffer = null;
    }

    /**
     * The reserved range is sent only when a reserved buffer exists; latency always comes from
     * sourceBuffer, and the subclass hook runs after every report.
     */
    private void reportRanges() {
        if (isAudio) {
            synchronizer.setAudioSourceRange(sourceBuffer.getStartTime(), sourceBuffer.getEndTime());
            synchronizer.setAudioSinkRange(sinkBuffer.getStartTime(), sinkBuffer.getEndTime());

            if (reservedBuffer != null) {
                synchronizer.setAudioReservedRange(reservedBuffer.getStartTime(), reservedBuffer.getEndTime());
            }

            synchronizer.setAudioSourceLatency(sourceBuffer.getLatency());
        } else {
            synchronizer.setVideoSourceRange(sourceBuffer.getStartTime(), sourceBuffer.getEndTime());
            synchronizer.setVideoSinkRange(sinkBuffer.getStartTime(), sinkBuffer.getEndTime());

            if (reservedBuffer != null) {
                synchronizer.setVideoReservedRange(reservedBuffer.getStartTime(), reservedBuffer.getEndTime());
            }
            synchronizer.setVideoLatency(sourceBuffer.getLatency());
        }
        onRangesUpdated();
    }

        @Override
        public synchronized Sample nextSample() {
            Sample s = sourceBuffer.readNextSample();

            // Latency is 0 when no sample is available, and metrics record it on every call; the
            // synchronizer's video latency is updated only when a sample is returned.
            long latency = (s != null && sourceBuffer != null) ? sourceBuffer.getLatency() : 0;

            if (isAudio) {
                HespMetricsCollector.getCollector().updateAudioLatency(latency);
            } else {
                HespMetricsCollector.getCollector().updateVideoLatency(latency);
            }

            if (isVideo && s != null) {
                synchronizer.setVideoLatency(sourceBuffer.getLatency());
            }

            return s;
        }

        public int writeSample(Sample sample) {
            return sampleWriter != null ? sampleWriter.enqueue(sample) : 5;
        }

        @Override
        public synchronized void clean() {
            resetTrack();
        }

        /**
         * Flat list of start/end pairs; an empty buffer adds nothing, and sinkBuffer is skipped
         * when it is the same object as sourceBuffer so its pair is not repeated.
         */
        public synchronized List<Long> getRanges() {
            ArrayList<Long> res = new ArrayList<>();
            res.addAll(sourceBuffer.getRange());
            if (sourceBuffer != sinkBuffer) {
                res.addAll(sinkBuffer.getRange());
            }

            if (reservedBuffer != null) {
                res.addAll(reservedBuffer.getRange());
            }

            return res;
        }

        public Sample getSample() {
            return sampleWriter != null ? sampleWriter.poll() : null;
        }

        public void flushWriter() {
            if (sampleWriter != null)
                sampleWriter.flush();
        }

        public void stopWriter() {
            if (sampleWriter != null)
                sampleWriter.reset();
        }

        /**
         * Widens the window by 1000 on each side, for example (5000, 9000) becomes [4000, 10000];
         * an end within 1000 of Long.MAX_VALUE is clamped so the addition cannot overflow.
         */
        protected synchronized void setRange(long start, long end) {
            rangeStart = start - 1000L;
            rangeEnd = end;

            if (end < Long.MAX_VALUE - 1000L) {
                rangeEnd = end + 1000L;
            } else {
                rangeEnd = Long.MAX_VALUE;
            }
        }

        @Override
        public synchronized long seekTo(long time, SeekableBuffer buf) {
            long pos = sourceBuffer.findPosition(time, buf);

            // Fall back to the sink buffer, then to the reserved buffer
            if (pos == -1 && sinkBuffer != sourceBuffer) {
                pos = sinkBuffer.findPosition(time, buf);
                if (pos != -1) {
                    // sourceBuffer now points at sinkBuffer, so reads continue from the buffer
                    // being appended to.
                    sourceBuffer = sinkBuffer;
                } else if (reservedBuffer != null) {
                    pos = reservedBuffer.findPosition(time, buf);
                    if (pos != -1) {
                        sinkBuffer = sourceBuffer = reservedBuffer;
                    }
                }
            }

            // Reset writer if seek successful
            if (pos != -1) {
                if (sampleWriter != null) {
                    sampleWriter.reset();
                }
                reservedBuffer = null;
            }

            reportRanges();
            return pos;
        }

        /**
         * Compares by reference, so only a different object counts as a quality change; addSample
         * stamps the stored format on each accepted sample.
         */
        protected synchronized void setQuality(FormatWrapper quality) {
            if (this.quality != quality) {
                if (isAudio) {
                    HespMetricsCollector.getCollector().increaseQualityChangeAudio();
                } else {
                    HespMetricsCollector.getCollector().increaseQualityChangeVideo();
                }
                this.quality = quality;
            }
        }

        public synchronized void removeData(long start, long end) {

            if (isAudio) {
                HespMetricsCollector.getCollector().increaseRemoveDataAudioCalls();
            } else {
                HespMetricsCollector.getCollector().increaseRemoveDataVideoCalls();
            }

            //all data is covered - do a reset instead
            if (!sourceBuffer.hasSamples() || (end <= start) || (start < sourceBuffer.getStartTime() + 1 * 100000L && end > sourceBuffer.getEndTime() - 1 * 100000L)) {
                resetTrack();
                return;
            }

            // A partial removal must reach at least 100000 inside the source span; if it does not,
            // nothing is removed but ranges are still reported.
            if (sourceBuffer.hasSamples() && (start <= sourceBuffer.getEndTime() - 1 * 100000L && end >= sourceBuffer.getStartTime() + 1 * 100000L)) {
                sourceBuffer.removeRange(start, end);
                // After a cut, only the source buffer remains as both read and write target.
                sinkBuffer = sourceBuffer;
                reservedBuffer = null;
            }

            if (sampleWriter != null && !sourceBuffer.hasSamples()) {
                sampleWriter.reset();
            }
            reportRanges();
        }

        public synchronized int addSample(Sample sample) {
            // If pts is at or after rangeStart, the sample is dropped when its dts is at or past
            // rangeEnd; otherwise it is dropped when it ends by rangeStart. For example, with
            // rangeStart 4000, pts 3500 with duration 400 is dropped and duration 600 is kept. A
            // dropped sample returns 0, the same value as success.
            if ((sample.getPts() >= rangeStart) ? sample.getDts() >= rangeEnd : sample.getPts() + sample.getDuration() <= rangeStart) { //time cut out
                return 0;
            }
            //know in which quality we are
            sample.setTrackFormat(quality);

            final long sampleSize = sample.getLength();
            long currentSize = sourceBuffer.getSize();

            if (sinkBuffer != sourceBuffer) {
                currentSize += sinkBuffer.getSize();
            }

            if (reservedBuffer != null) {
                currentSize += reservedBuffer.getSize();
            }

            // The reserved buffer is sacrificed before any read data is freed.
            if (reservedBuffer != null && currentSize > maxBytes) {
                currentSize -= reservedBuffer.getSize();
                reservedBuffer = null;
            }
            // If the total is still over budget, at least the new sample's size must be freed from
            // groups at the front of the source that have been read; if that fails, 1 is returned
            // and nothing is appended.
            boolean withinQuota = currentSize > maxBytes ? sourceBuffer.ensureBuffered(sampleSize) : true;
            if (!withinQuota) {
                reportRanges();
                return 1;
            }
            //remove Non Buffer
            if (trimWindow > 0) {
                // Only groups whose following sync sample is more than 100000 before the playback
                // time are trimmed.
                sourceBuffer.trimOld(trimWindow, synchronizer.getCurrentTime() - 1 * 100000);
            }
            int res = sinkBuffer.appendSample(sample);

            if (res != 0) {
                // 2 means a sync sample lies too far from the buffer, so the track is reset and
                // the sample becomes the first of a fresh buffer. 3 means the read position was
                // moved back, and it is reported as success. Other codes are returned as they are.
                if (res == 2) {
                    resetTrack();
                    res = sinkBuffer.appendSample(sample);
                } else if (res == 3) {
                    res = 0;
                }
            }

            reportRanges();
            return res;
        }

        public SampleMarker getHandle() {
            return this;
        }

        public BufferPool getPool() {
            return this;
        }

    }
