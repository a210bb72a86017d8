package app.jalderix.buffer;

import java.nio.ByteBuffer;

public class ByteBufferSample extends SyncSample {

    public ByteBufferSample(long dts, ByteBuffer data, long pts, long duration) {
        super(dts, data, pts, duration);
    }

    /**
     * Always true, so every sample of this type requests a latency update.
     */
    @Override
    public boolean needsLatencyUpdate() {
        return true;
    }

}
