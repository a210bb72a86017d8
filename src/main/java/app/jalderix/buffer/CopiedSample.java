/*
 * A sync sample whose isPooled returns false, unlike the base Sample.
 */
package app.jalderix.buffer;

import java.nio.ByteBuffer;

public class CopiedSample extends SyncSample {
    CopiedSample(long dts, ByteBuffer buffer, long duration, long pts) {
        super(dts, buffer, duration, pts);
    }

    @Override
    public boolean isPooled() {
        return false;
    }
}
