/*
 * One piece of queued stream input: a callback index, a byte buffer and a timestamp. A null buffer
 * marks end of stream.
 */
package app.jalderix.buffer;

import app.util.TimeUtils;

import java.nio.ByteBuffer;

public class InputChunk {
    private final int index;
    private ByteBuffer buffer;
    private long timestamp;

    public InputChunk(int index, ByteBuffer buffer, long timestamp) {
        this.buffer = buffer;
        this.index = index;
        this.timestamp = timestamp;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int getIndex() {
        return index;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEmpty() {
        return buffer == null;
    }

    public InputChunk copyWithBuffer(){
        // The copy gets index -1 and a buffer from TimeUtils.copyBuffer, and stays a FlushChunk
        // when this one is one, so it can be queued again later.
        return isFlush() ? new FlushChunk(-1, TimeUtils.copyBuffer(buffer)) : new InputChunk(-1, TimeUtils.copyBuffer(buffer), timestamp);
    }

    public boolean isFlush() {
        return false;
    }
}
