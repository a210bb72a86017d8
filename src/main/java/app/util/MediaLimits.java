/*
 * Fixed media tuning values and MIME checks; the two budgets are computed once, when the class
 * loads, from the maximum heap.
 */
package app.util;

import android.media.AudioTrack;

public class MediaLimits {
    public static final double maxVolume = AudioTrack.getMaxVolume();
    /**
     * The cache budget is one fortieth of the maximum heap: a 256 MiB heap gives 128 MiB here and
     * about 6.4 MiB for the cache.
     */
    private static final long heapBudget = Runtime.getRuntime().maxMemory() / 2;
    private static final long cacheBudget = heapBudget / 20;

    public static long getCacheBudget() {
        return cacheBudget;
    }

    public static boolean isVideoMime(String mime) {
        // contains, not startsWith, so "video/" anywhere in the string matches.
        return mime != null && mime.contains("video/");
    }

    public static long getHeapBudget() {
        return heapBudget;
    }

    public static boolean isAudioMime(String mime) {
        return mime != null && mime.contains("audio/");
    }

    public static boolean isSecureDecodeSupported() {
        return false;
    }

    public static int getMaxDecoderCount() {
        return 10;
    }

    public static long getMaxBufferBytes() {
        // 3,276,800 bytes.
        return 100 * 32 * 1024;
    }

    public static int getBufferPoolSize() {
        return 5;
    }

    public static int getMaxRetries() {
        return 10;
    }

    public static int getDefaultBufferCount() {
        return 9;
    }
}
