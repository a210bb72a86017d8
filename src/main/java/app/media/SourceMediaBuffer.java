/*
 * Adapts a segmented stream to the media buffer bridge. Times in seconds become microseconds for
 * appends, append windows and removals, and the stream's buffered ranges are turned back into
 * seconds. The buffered view is rebuilt lazily, only after a removal or a ranges-updated callback
 * has marked it stale.
 */
package app.media;

import app.jalderix.buffer.FlushChunk;
import app.jalderix.buffer.InputChunk;
import app.jalderix.buffer.SegmentedStream;

import com.valsafen.mediacodec.bridge.MediaBuffer;
import com.valsafen.mediacodec.bridge.timeranges.TimeRange;
import com.valsafen.mediacodec.bridge.timeranges.TimeRanges;
import com.valsafen.mediacodec.event.DrmRequestEventHelper;
import com.valsafen.mediacodec.event.EventDispatcher;
import com.valsafen.mediacodec.playerext.AVSynchronizer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import java.util.ArrayList;

public class SourceMediaBuffer extends SegmentedStream implements MediaBuffer {

    private String mimeType;

    /**
     * Volatile, so a write from one thread is visible to a getBuffered call on another.
     */
    private volatile boolean buffersChanged;
    private final ArrayList<TimeRange> timeRanges = new ArrayList<>();
    private final TimeRanges bufferedRanges = new TimeRanges(timeRanges);

    public SourceMediaBuffer(String mimeType, EventDispatcher eventDispatcher, AVSynchronizer synchronizer, DrmRequestEventHelper drmEvent) {
        super(mimeType, eventDispatcher, synchronizer, drmEvent);
        this.mimeType = mimeType;
        buffersChanged = false;
    }

    @Override
    public void abort() {
        this.stop();
    }

    @Override
    public void appendData(ByteBuffer data, int length) throws AppendNotPossibleException {
        ((Buffer) data).rewind();
        // The data is rewound to position 0 first, so the chunk reads from its start; this
        // overload passes a duration of 0.
        enqueueChunk(new InputChunk(length, data, 0));
    }

    @Override
    public void appendInitializer(ByteBuffer data, int length) throws AppendNotPossibleException {
        handleInitSegment(new FlushChunk(length, data));
    }

    @Override
    public void appendData(ByteBuffer data, double duration, int length) throws AppendNotPossibleException {
        ((Buffer) data).rewind();
        // Seconds to microseconds, truncated: 0.04 gives 40,000.
        long durationUs = (long) (duration * (1e6));
        enqueueChunk(new InputChunk(length, data, durationUs));
    }

    @Override
    public void setAppendWindow(double start, double end) {
        setRange((long) (start * (1e3) * (1e3)), (long) (end * (1e3) * (1e3)));
    }

    @Override
    public void remove(double start, double end) {
        removeData((long) (start * (1e3) * (1e3)), (long) (end * (1e3) * (1e3)));
        // Marks the cached ranges stale so the next getBuffered rebuilds them.
        buffersChanged = true;
    }

    @Override
    public TimeRanges getBuffered() {
        // The same TimeRanges object is returned on every call; its list is refilled only when the
        // flag is set.
        if (buffersChanged) {
            buffersChanged = false;
            timeRanges.clear();
            // The stream's ranges are a flat list of start/end pairs.
            Long prev = null;
            // Values are paired in order, so [0, 2000000, 5000000, 6000000] gives 0 to 2 s and 5
            // to 6 s; an unpaired last value is dropped.
            for (Long timeStamp : super.getRanges()) {
                if (prev == null) {
                    prev = timeStamp;
                } else {
                    timeRanges.add(new TimeRange(prev / (1e6), timeStamp / (1e6)));
                    prev = null;
                }
            }
        }
        return bufferedRanges;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    protected void onRangesUpdated() {
        buffersChanged = true;
    }

}
