/*
 * A SyncSample over a ByteBuffer whose needsLatencyUpdate always reports true.
 */
package app.jalderix.buffer;

import java.nio.ByteBuffer;

public class ByteBufferSample extends SyncSample {

    public ByteBufferSample(long dts, ByteBuffer data, long duration, long pts) {
        super(dts, data, duration, pts);
    }

    @Override
    public boolean needsLatencyUpdate() {
        return true;
    }

}
