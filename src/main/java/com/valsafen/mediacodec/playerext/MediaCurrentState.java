package com.valsafen.mediacodec.playerext;

import app.util.TimeUtils;

import com.valsafen.mediacodec.util.SeekCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback state of one track. Times are in microseconds, and -1 means absent.
 */
public class MediaCurrentState {

    final static long ACCURACY_RANGE_MICROS = 100000;
    final static boolean MERGING_PLAYED_RANGES = false;
    /**
     * More than 3 s of buffered latency counts as enough data, which is ready state 4.
     */
    final static long READY_STATE_FUTURE_BUFFER_SIZE_MICROS = 3 * 1000000;

    boolean active = false;
    volatile long lastTime = -1; //time in microseconds, -1 means - absent
    volatile long baseSystemTime = -1; //time in microseconds, -1 means - absent
    volatile long currentTime = -1; //time in microseconds, -1 means - absent
    volatile long baseMediaTime = -1; // time in microseconds
    long oldCurrentTime = -1; //time in microseconds, -1 means - absent

    volatile long noSampleTime = -1; //time in microseconds, -1 means - absent
    boolean waiting = false;
    boolean seeking = false;
    long seekingTime = -1;  // in microseconds

	volatile long sourceStart = -1; //in microseconds, -1 means - absent
	volatile long sourceEnd = -1; //in microseconds, -1 means - absent
	volatile long sinkStart = -1; //in microseconds, -1 means - absent
	volatile long sinkEnd = -1; //in microseconds, -1 means - absent
	volatile long reservedStart = -1; //in microseconds, -1 means - absent
	volatile long reservedEnd = -1; //in microseconds, -1 means - absent
	volatile long latency = 0; //in microseconds
	long start_buf_latency_in_microsec; /* in microseconds */
    boolean theFirst = false;
    boolean checkBufferTimePresentFlag;
    boolean noInputPlace = false;
    boolean metadata = false;
    boolean endOfStream = false;
    int     samplesInDecoderBuffer = 0;

    volatile long mediaDuration = -1;

	List<PlayedRange> played = new ArrayList<>();
	volatile long activePlayedRangeStart = -1;

    boolean drmWaiting = false;

    SeekCallBack seekCallback;

    final boolean video;

    MediaCurrentState(long start_buf_latency_in_microsec, boolean video) {
        this.start_buf_latency_in_microsec = start_buf_latency_in_microsec;
        this.video = video;
    }

    public static class PlayedRange {
        public long start;
        public long end;

        PlayedRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * This does nothing, so played never changes here. getPlayed returns the live list itself.
     */
    synchronized void mergeActivePlayedRange() {
        // Merging of played ranges is disabled.
    }

    List<PlayedRange> getPlayed() {
        mergeActivePlayedRange();
        return played;
    }

    // Ready states: 0 nothing, 1 metadata, 2 current data, 3 future data, 4 enough data.
    int getReadyState(boolean stalled) {
        // Without metadata the state is 0, whatever is buffered.
        if (metadata == false) {
            return 0;
        } else if (waiting == false && stalled) {
            if (endOfStream || latency > READY_STATE_FUTURE_BUFFER_SIZE_MICROS) {
                return 4;
            }
            return 3;
        } else if (sourceStart == -1) {
            return 1;
        } else if (latency >= start_buf_latency_in_microsec || waiting == false) {
            if (endOfStream || latency > READY_STATE_FUTURE_BUFFER_SIZE_MICROS) {
                return 4;
            }
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Handle time that exceeds media boundaries.
     * When the boundary is reached, the pending seek is dropped and end of stream is marked.
     *
     * @param time time to set, in microseconds
     * @param durationSeconds media duration in seconds; if NaN or not positive, the known media duration is used
     * @return true if media boundary has been reached, false otherwise
     */
    public boolean handleTimeBeyondMediaBoundaries(long time, double durationSeconds) {
        if (Double.isInfinite(durationSeconds))
            return false;
        // Example: durationSeconds 12.5 gives 12,500,000 µs. For NaN or values up to 0, mediaDuration is
        // used, and while that is -1 no boundary is ever reached.
        long duration = Double.isNaN(durationSeconds) || durationSeconds <= 0 ? mediaDuration : (long) (durationSeconds * 1000000);
        if (duration > 0 && time >= duration) {
            seekCallback = null; /* reset handled seek */
            seeking = false; /* reset handled seek */
            endOfStream = true;
            checkBufferTimePresentFlag = false;
            return true;
        }
        return false;
    }

    boolean isPlaying() {
        return (active && !waiting);
    }

    boolean isPresentInBuffers(long position) {
        // Ranges are half-open [start, end). At end of stream every position counts as present.
        return isPresentInSource(position) || isPresentInSink(position) || isPresentInReserved(position) || endOfStream;
    }

    boolean isPresentInReserved(long position) {
        return (reservedStart != -1 && reservedEnd != -1 && position >= reservedStart && position < reservedEnd);
    }

    boolean isPresentInSink(long position) {
        return (sinkStart != -1 && sinkEnd != -1 && position >= sinkStart && position < sinkEnd);
    }

    boolean isPresentInSource(long position) {
        return sourceStart != -1 && sourceEnd != -1 && position >= sourceStart && position < sourceEnd;
    }

    boolean isWaiting() {
        return active && waiting;
    }

    /**
     * Clears buffer ranges and end of stream. Playback times and seek state are kept.
     */
    void remove() {
        endOfStream = false;
        sourceEnd = -1;
        sourceStart = -1;
        sinkEnd = -1;
        sinkStart = -1;
        latency = 0;
        reservedEnd = -1;
        reservedStart = -1;
        samplesInDecoderBuffer = 0;
    }

    void resetActivePlayedRange(long start) {
        mergeActivePlayedRange();
        activePlayedRangeStart = start;
    }

    public void setSeekTime(long microsec, SeekCallBack callback) {
        seekingTime = microsec;
        resetActivePlayedRange(microsec);
        // All time anchors move to the seek target and the current system clock.
        setTime(microsec);
        // seeking is set only while active, but waiting is set either way.
        seeking = active;
        setWaiting();
        checkBufferTimePresentFlag = false;
        seekCallback = callback;
        drmWaiting = false;
    }

    public void setStartLatencyMicrosec(long microseconds) {
        start_buf_latency_in_microsec = microseconds;
    }

    void setTime(long microsec) {
        lastTime = microsec;
        currentTime = microsec;
        baseMediaTime = microsec;
        baseSystemTime = TimeUtils.nowMicros();
    }

    public void setWaiting() {
        noSampleTime = -1;
        waiting = true;
    }

    @Override
    public String toString() {
        return "MediaCurrentState{" +
            "active=" + active +
            ", lastTime=" + lastTime +
            ", baseSystemTime=" + baseSystemTime +
            ", currentTime=" + currentTime +
            ", baseMediaTime=" + baseMediaTime +
            ", oldCurrentTime=" + oldCurrentTime +
            ", noSampleTime=" + noSampleTime +
            ", waiting=" + waiting +
            ", seeking=" + seeking +
            ", seekingTime=" + seekingTime +
            ", sourceStart=" + sourceStart +
            ", sourceEnd=" + sourceEnd +
            ", sinkStart=" + sinkStart +
            ", sinkEnd=" + sinkEnd +
            ", latency=" + latency +
            ", theFirst=" + theFirst +
            ", checkBufferTimePresentFlag=" + checkBufferTimePresentFlag +
            '}';
    }
}
