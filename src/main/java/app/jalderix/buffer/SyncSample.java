package app.jalderix.buffer;

import java.nio.ByteBuffer;

/**
 * A sample that is a sync point.
 */
public class SyncSample extends Sample{

    public SyncSample(long dts, ByteBuffer frame, long duration, long pts) {
        super(dts, frame, duration, pts);
    }

    /**
     * Marks this sample as a point where decoding can start.
     */
    @Override
    public boolean isSync() {
        return true;
    }

}
