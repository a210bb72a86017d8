/*
 * Time conversions, monotonic clock reads, window checks and a ByteBuffer copy.
 */
package app.util;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Utility class for time-based operations.
 */
public class TimeUtils {
    private static final BigInteger MICROS_PER_SECOND = BigInteger.valueOf(1000000L);

    public static void sleepQuietly(int millis) {
        try {
            if (millis > 0) {
                // A value of zero or below does not sleep; an interruption is swallowed and the
                // method returns early.
                Thread.sleep(millis);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Converts ticks at rate scale per second to microseconds. BigInteger keeps the product from
     * overflowing, and the division truncates toward zero. Example: 90000 ticks at 90000 per
     * second gives 1,000,000; a scale of 0 throws ArithmeticException.
     */
    public static long scaleMicros(long time, long scale) {
        return BigInteger.valueOf(time)
                .multiply(MICROS_PER_SECOND)
                .divide(BigInteger.valueOf(scale))
                .longValue();
    }

    public static long nowMicros() {
        // Based on System.nanoTime, so it suits measuring intervals but is not wall-clock time.
        return System.nanoTime() / 1000L;
    }

    /**
     * Copies from index 0 up to src's limit, whatever src's position. Reading through a read-only
     * view leaves src's position unchanged. The copy is direct only if src is, and it comes back
     * rewound to position 0.
     */
    public static ByteBuffer copyBuffer(ByteBuffer src) {
        final ByteBuffer nb;
        if (src.isDirect()) {
            nb = ByteBuffer.allocateDirect(src.limit());
        } else {
            nb = ByteBuffer.allocate(src.limit());
        }

        ByteBuffer srcRo = src.asReadOnlyBuffer();
        ((Buffer) srcRo).rewind();

        nb.put(srcRo);
        ((Buffer) nb).rewind();

        return nb;
    }

    public static boolean isWithinWindow(long time1, long time2, long window) {
        return (time1 > time2) ?
                (time1 - time2 <= window) :
                (time2 - time1 <= window);
    }

    /*
     * Returns true if 'time' lies within [lowerWindow, upperWindow],
     * allowing it to fall outside either bound by at most 'tolerance'.
     */
    public static boolean isNearWindow(long time, long lowerWindow, long upperWindow, long tolerance) {
        // With bounds 100 and 200 and tolerance 10: time 95 passes, 85 fails, 205 passes, 215
        // fails.
        if (time < lowerWindow && lowerWindow - time > tolerance) {
            return false;
        }
        return time <= upperWindow || time - upperWindow <= tolerance;
    }
}
