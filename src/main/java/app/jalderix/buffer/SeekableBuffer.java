/*
 * Contract for buffers that seek to a time, hand out samples, and clear.
 */
package app.jalderix.buffer;

public interface SeekableBuffer {

    long seekTo(long time, SeekableBuffer buf);

    Sample nextSample();

    void clean();
}
