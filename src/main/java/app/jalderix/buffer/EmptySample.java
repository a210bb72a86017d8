/*
 * End-of-stream sample with no buffer, zero duration and dts equal to pts.
 */
package app.jalderix.buffer;

public class EmptySample extends Sample {

    public EmptySample(long pts) {
        super(pts, null, 0, pts);
    }

    @Override
    public boolean isEndOfStream() {
        return true;
    }
}
