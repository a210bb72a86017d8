/*
 * Tests SampleBuffer, which keeps samples in groups that each begin with a sync sample and hands
 * them out through a read cursor. The checks cover append return codes, the buffered range,
 * seeking to the sync sample at or before a time, and how removing or trimming whole groups moves
 * the cursor. Times are in microseconds; each sample lasts D, 40 ms, and holds 100 bytes.
 */
package app.jalderix.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

public class SampleBufferTest {
    private static final long D = 40_000;

    private static Sample sample(long dts, boolean sync) {
        ByteBuffer data = ByteBuffer.allocate(100);
        // The sync flag picks the SyncSample subclass; the dts is passed as both the first and the
        // last argument.
        return sync ? new SyncSample(dts, data, D, dts) : new Sample(dts, data, D, dts);
    }

    /** Two groups: sync 0, 40 ms, sync 80 ms, 120 ms. */
    private static SampleBuffer twoGroups() {
        SampleBuffer buffer = new SampleBuffer("video");
        for (int i = 0; i < 4; i++) {
            // 0 means the sample was accepted; i % 2 == 0 makes the samples at 0 and 2D sync.
            assertEquals(0, buffer.appendSample(sample(i * D, i % 2 == 0)));
        }
        return buffer;
    }

    @Test
    public void samplesAreReadInOrderAndTheRangeFollowsThem() {
        SampleBuffer buffer = twoGroups();

        // The range runs from the first dts to the end of the last sample, 3D + D = 4D, and the
        // size is 4 * 100 bytes.
        assertEquals(Arrays.asList(0L, 4 * D), buffer.getRange());
        assertEquals(400, buffer.getSize());
        assertEquals(0L, buffer.nextSample().getDts());
        assertEquals(D, buffer.nextSample().getDts());
        assertEquals(2 * D, buffer.getLatency());
        buffer.nextSample();
        buffer.nextSample();
        // Past the last sample nextSample returns null rather than throwing.
        assertNull(buffer.nextSample());
    }

    @Test
    public void appendRefusesWhatCannotBeDecodedAndReplacesAnOverlappedTail() {
        SampleBuffer empty = new SampleBuffer("video");
        // An empty buffer refuses a non-sync sample with 4, and the range stays empty.
        assertEquals(4, empty.appendSample(sample(0, false)));
        assertEquals(Collections.emptyList(), empty.getRange());

        SampleBuffer buffer = twoGroups();
        // A sample far after the buffered end is refused with 4 when it is not sync and gets 2
        // when it is.
        assertEquals(4, buffer.appendSample(sample(10_000_000, false)));
        assertEquals(2, buffer.appendSample(sample(10_000_000, true)));

        for (int i = 0; i < 4; i++) {
            buffer.nextSample();
        }
        // A new group from 40 ms replaces the samples from there on; the reader moves back to it.
        assertEquals(0, buffer.appendSample(sample(D, true)));
        // The range now ends at 2D, the new sample at D plus its duration; the old samples from D
        // on are gone.
        assertEquals(Arrays.asList(0L, 2 * D), buffer.getRange());
        // The cursor had passed all four samples and is moved back to the sample that replaced
        // them.
        assertEquals(D, buffer.nextSample().getDts());
    }

    @Test
    public void seekLandsOnTheSyncSampleBeforeTheTime() {
        SampleBuffer buffer = twoGroups();

        // 3D + 5 ms falls in the second group, so the seek returns that group's sync time 2D and
        // the next read starts there.
        assertEquals(2 * D, buffer.seekTo(3 * D + 5_000, null));
        assertEquals(2 * D, buffer.nextSample().getDts());
        // D lies in the first group, giving 0; a time past the buffered range gives -1.
        assertEquals(0L, buffer.seekTo(D, null));
        assertEquals(-1L, buffer.seekTo(60 * D, null));
    }

    @Test
    public void removeAndTrimDropWholeGroups() {
        SampleBuffer buffer = twoGroups();
        // The whole group from 2D goes, not only the part after 2D + 10, leaving the range 0 to
        // 2D.
        buffer.removeRange(2 * D + 10, 10 * D);
        assertEquals(Arrays.asList(0L, 2 * D), buffer.getRange());

        buffer = twoGroups();
        for (int i = 0; i < 3; i++) {
            buffer.nextSample();
        }
        // The cursor is on the sample at 3D; trimOld drops the first group, already read, and the
        // next read is still 3D.
        buffer.trimOld(D, 10 * D);
        assertEquals(Arrays.asList(2 * D, 4 * D), buffer.getRange());
        assertEquals(3 * D, buffer.nextSample().getDts());

        buffer.removeRange(0, 10 * D);
        assertTrue(buffer.getRange().isEmpty());
    }

    @Test
    public void removingThePlayedFrontKeepsTheReaderOnItsNextSample() {
        SampleBuffer buffer = twoGroups();
        buffer.nextSample();
        buffer.nextSample();

        // The two samples read form the first group; removing 0 to 2D drops it, and the cursor
        // stays on the sample at 2D.
        buffer.removeRange(0, 2 * D);
        assertEquals(Arrays.asList(2 * D, 4 * D), buffer.getRange());
        assertEquals(2 * D, buffer.nextSample().getDts());
    }
}
