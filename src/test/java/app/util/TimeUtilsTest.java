/*
 * Tests TimeUtils: scaling a count in timescale units to microseconds with truncation and without
 * overflow, tolerance windows around a time or a range that include their edges, and copying a
 * ByteBuffer.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;

public class TimeUtilsTest {

    @Test
    public void scaleMicrosTruncatesAndDoesNotOverflow() {
        // 180000 units at 90 kHz are 2 s; 1001 units at 30000 are 33366.67 µs, truncated to 33366.
        assertEquals(2_000_000L, TimeUtils.scaleMicros(180_000, 90_000));
        assertEquals(33_366L, TimeUtils.scaleMicros(1001, 30_000));
        // time * 1e6 is past the long range here
        assertEquals(Long.MAX_VALUE / 1000, TimeUtils.scaleMicros(Long.MAX_VALUE / 1000, 1_000_000));
    }

    @Test
    public void windowsIncludeTheirToleranceOnBothSides() {
        // 103 is 3 from 100, exactly the tolerance, and counts as inside; 104 is 4 away and does
        // not.
        assertTrue(TimeUtils.isWithinWindow(100, 103, 3));
        assertFalse(TimeUtils.isWithinWindow(104, 100, 3));
        // The range 10 to 20 widened by 2 is 8 to 22, both ends included, so 7 and 23 fall
        // outside.
        assertTrue(TimeUtils.isNearWindow(8, 10, 20, 2));
        assertTrue(TimeUtils.isNearWindow(22, 10, 20, 2));
        assertFalse(TimeUtils.isNearWindow(7, 10, 20, 2));
        assertFalse(TimeUtils.isNearWindow(23, 10, 20, 2));
    }

    @Test
    public void copyBufferCopiesTheWholeBufferAndLeavesTheSourceAlone() {
        ByteBuffer source = ByteBuffer.allocateDirect(4).put(new byte[]{1, 2, 3, 4});
        ByteBuffer copy = TimeUtils.copyBuffer(source);
        // Changing the source after copying shows the copy has its own contents.
        source.put(0, (byte) 9);

        assertTrue(copy.isDirect());
        // The puts left the source at position 4, yet the copy holds all four bytes from position
        // 0, so the whole buffer is copied whatever its position.
        assertEquals(4, source.position());
        assertEquals(0, copy.position());
        assertEquals(1, copy.get(0));
        assertEquals(4, copy.get(3));
    }
}
