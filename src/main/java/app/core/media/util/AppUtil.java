package app.core.media.util;

/**
 * Hook run before device metrics are read; its callers give it no work, so it does nothing.
 */
public final class AppUtil {
    private AppUtil() {
    }

    public static void prepare() {
    }
}
