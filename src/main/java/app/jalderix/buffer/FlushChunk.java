/*
 * An InputChunk with timestamp zero that reports isFlush, so SegmentedStream rescans it for an
 * init segment.
 */
package app.jalderix.buffer;

import java.nio.ByteBuffer;

public class FlushChunk extends InputChunk{

    public FlushChunk(int index, ByteBuffer buffer) {
        super(index, buffer, 0);
    }

    @Override
    public boolean isFlush() {
        return true;
    }
}
