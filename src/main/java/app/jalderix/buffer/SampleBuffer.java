/*
 * Holds one track's samples in order, with startTime as the dts of the first sample, endTime as
 * the end of the last, nextIndex as the read position, playhead as the end of the last sample
 * read, and a running byte total. appendSample accepts samples within 100000 of endTime, and a
 * sync sample that lands slightly outside the buffer replaces the samples at the tail. Removals
 * from the front drop only whole groups that have been read and that end before the next sync
 * sample, and they shift nextIndex so it keeps pointing at the same unread sample. An empty buffer
 * has all times set to -1.
 */
package app.jalderix.buffer;

import app.util.TimeUtils;
import media.mp4.format.FormatWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SampleBuffer implements SeekableBuffer {
    private String tag = "HESP_SampleBuffer";

    private int nextIndex;
    private long endTime;
    private long startTime;
    private long playhead;
    private ArrayList<Sample> samples;
    private long totalSize;

    public SampleBuffer(String kind) {
        tag += kind;
        reset();
    }

    // Queue management
    private void removeLastSample() {
        if (!samples.isEmpty()) {
            Sample removed = samples.remove(samples.size() - 1);
            totalSize -= removed.getLength();
            if (samples.isEmpty()) {
                reset();
            } else {
                endTime -= removed.getDuration();
            }
        }
    }

    private void removeFirstSample() {
        if (!samples.isEmpty()) {
            Sample removed = samples.remove(0);
            totalSize -= removed.getLength();
            if (samples.isEmpty()) {
                reset();
            } else {
                startTime = samples.get(0).getDts();
            }
        }
    }

    private void reset() {
        nextIndex = 0;
        startTime = endTime = playhead = -1;
        samples = new ArrayList<>();
        totalSize = 0;
    }

    /**
     * Starts at index 1, so the result is the start of the second group, meaning everything before
     * it forms the first group.
     */
    private int indexOfNextSync() {
        for (int i = 1; i < samples.size(); i++) {
            if (samples.get(i).isSync()) {
                return i;
            }
        }
        return -1;
    }

    // Drops already-read groups of samples from the front until enough bytes are freed
    boolean ensureBuffered(long bytesNeeded) {
        long sizeBefore = totalSize;
        while (sizeBefore - totalSize < bytesNeeded) {
            int nextSyncIndex = indexOfNextSync();
            if (nextSyncIndex != -1 && nextIndex >= nextSyncIndex) {
                for (int i = 0; i < nextSyncIndex; i++) {
                    removeFirstSample();
                }
                nextIndex = nextIndex - nextSyncIndex;
            } else {
                break;
            }
        }
        return sizeBefore - totalSize >= bytesNeeded;
    }

    void clear() {
        reset();
    }

    public List<Long> getRange() {        
        ArrayList<Long> res = new ArrayList<>();
        if (!hasSamples()) {
            return res;
        }
        res.add(startTime );
        res.add(endTime);
        return res;
    }

    @Override
    public synchronized void clean() {
        reset();        
    }

    long getEndTime() {
        return endTime;
    }

    /**
     * The amount buffered ahead of the read point; for example, endTime 5,000,000 with playhead
     * 3,000,000 gives 2,000,000. If playhead is unset, endTime itself is returned.
     */
    long getLatency() {
        if (samples.isEmpty()) {
            return 0;
        }

        if (playhead == -1) {
            return endTime;
        }

        return endTime - playhead;
    }

    long getSize() {
        return totalSize;
    }

    /**
     * At the end of the buffer it returns null and leaves the position unchanged.
     */
    Sample readNextSample() {
        if (nextIndex < samples.size()) {
            Sample s = samples.get(nextIndex);
            playhead = s.getDts() + s.getDuration();
            nextIndex++;
            return s;
        }
        return null;
    }

    long getStartTime() {
        return startTime;
    }

    boolean hasSamples() {
        return samples.size() > 0;
    }

    /**
     * Neither endTime nor totalSize changes.
     */
    void addGap() {
        samples.add(new EmptySample(endTime));
    }

    void skipSample() {
        removeFirstSample();
        if (nextIndex > 0) {
            nextIndex--;
        }
    }

    private boolean isWithinTolerance(long dts) {
        return hasSamples() ? TimeUtils.isNearWindow(dts, startTime, endTime, 5000L) : false;
    }

    public void removeRange(long start, long end) {
        if (samples.isEmpty())
            return;

        if (start > end)
            return;

        if (start > endTime || end < startTime)
            return;

        if (start <= startTime && end >= endTime) {
            reset();
            return;
        }

        // This branch trims the front only when the range starts at or before the buffer and ends
        // at or before the playhead; otherwise the tail is trimmed while endTime lies in the
        // range, stopping once every remaining sample has been read.
        if (start <= startTime && end <= playhead) {
            while (hasSamples() && nextIndex >= 0 && startTime < end && startTime <= playhead) {
                removeFirstSample();
                // Keeps nextIndex on the same unread sample, as skipSample does.
                if (nextIndex > 0) {
                    nextIndex--;
                }
            }
        } else {
            while (hasSamples() && endTime < end && nextIndex < samples.size() && start <= endTime) {
                removeLastSample();
            }
        }

        if (samples.isEmpty()) {
            reset(); 
        }
    }

    /**
     * Returns 0 when appended, 4 for a non-sync sample that cannot continue the buffer, 2 for a
     * sync sample not near the buffer, and 3 when the read position moves back by more than 2.
     */
    int appendSample(Sample sample) {
        if (samples.isEmpty() && !sample.isSync())
            return 4;

        boolean within = false;
        if (hasSamples()) {
            within = TimeUtils.isWithinWindow(sample.getDts(), endTime, 100000L);
        } else {
            within = true;
        }

        if (within) {
            addSample(sample);
            return 0;
        }

        if (!sample.isSync()) {
            return 4;
        }

        long dts = sample.getDts();
        boolean near = hasSamples() ? TimeUtils.isNearWindow(dts, startTime, endTime, 100000L) : false;

        if (!near) {
            return 2;
        }

        // Removes tail samples until the new sync sample's dts is within 100000 of endTime.
        while (!samples.isEmpty() && (hasSamples() ? !TimeUtils.isWithinWindow(sample.getDts(), endTime, 100000L) : false)) {
            removeLastSample(); 
        }

        addSample(sample);

        //handle nextIndex
        int newEnd = samples.size() - 1;
        // Example: with nextIndex 7 and newEnd 3, the read position jumps to the new sample and 3
        // is returned because 7 - 3 > 2.
        if (nextIndex > newEnd) {
            // the read position lay past the removed samples; move it back to the new sample
            int oldIndex = nextIndex;
            nextIndex = newEnd;
            playhead = sample.getDts();
            if (oldIndex - newEnd > 2) {
                return 3;
            }
            return 0;
        }
        return 0;
    }

    private void addSample(Sample sample) {
        totalSize += sample.getLength();
        endTime = sample.getDts() + sample.getDuration();

        // Only the first sample sets startTime and playhead.
        if (samples.isEmpty()) {
            startTime = playhead = sample.getDts();
        }

        samples.add(sample);
    }

    /**
     * Keeps dropping read groups while the span exceeds time, but only groups whose next sync
     * sample starts before activetime.
     */
    void trimOld(long time, long activetime) {
        while (time < endTime - startTime) {
            int nextSyncIndex = indexOfNextSync();
            if (nextSyncIndex != -1 && nextIndex >= nextSyncIndex && samples.get(nextSyncIndex).getDts() < activetime) { //keep until playbackTime        
                for (int i = 0; i < nextSyncIndex; i++) {
                    removeFirstSample();
                }
                nextIndex = nextIndex - nextSyncIndex;
            } else {
                break;
            }
        }
    }

    public long findPosition(long time, SeekableBuffer buf) {
        // Outside the span, a seek succeeds only when the last sample marks end of stream: the
        // given buffer is seeked as well, with null buf counting as failure, and the read position
        // is parked on the last sample.
        if (!isWithinTolerance(time)) {
            if (samples.isEmpty() || !samples.get(samples.size()-1).isEndOfStream()) {
                return -1;
            }
            long seekedTime = buf != null ? buf.seekTo(time, null) : -1;
            if (seekedTime == -1) {
                return -1;
            }
            nextIndex = samples.size()-1;
            playhead = endTime;
            return endTime;
        }

        //Buffer contains time
        Sample s;
        FormatWrapper fw = null;
        ListIterator<Sample> it = samples.listIterator();
        long syncDts = -1;
        int index = -1;
        int newIndex = -1;
        while (it.hasNext()) {
            index++;
            s = it.next();
            long dts = s.getDts();
            if (s.isSync()) {
                newIndex = index;
                syncDts = dts;
                fw = s.getTrackFormat();
            } else {
                // A non-sync sample whose format differs from its group's sync sample invalidates
                // the candidate until the next sync sample.
                if (s.getTrackFormat() != fw) {
                   newIndex = -1;
                }
            }
            // The scan stops at the first sample whose dts is within half its duration of time; if
            // none matches, the last sync sample seen is used.
            if (TimeUtils.isWithinWindow(dts, time, s.getDuration()/2)) {
                break;
            }
        }
        if (newIndex == -1) {
            return -1;
        }
        // Here a null buf counts as success, unlike the end-of-stream branch.
        long seekedTime = buf != null ? buf.seekTo(time, null) : 0;
        if (seekedTime == -1) {
            return -1;
        }
        nextIndex = newIndex;
        playhead = syncDts;
        return syncDts;
    }

    @Override
    public synchronized Sample nextSample() {
        return readNextSample();
    }

    @Override
    public synchronized long seekTo(long time, SeekableBuffer buf) {
        return findPosition(time, buf);
    }

}
