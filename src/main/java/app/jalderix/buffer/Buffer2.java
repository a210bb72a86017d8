package app.jalderix.buffer;

/**
 * Implementations return -1 from seekTo when the time cannot be reached.
 */
public interface Buffer2 {

    long seekTo(long time, Buffer2 buf);

    Sample nextSample();

    void clean();
}
