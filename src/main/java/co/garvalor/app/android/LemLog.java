package co.garvalor.app.android;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only while LemConstants.DEBUG is on (the Garvalor.DEBUG_MODE setting).
 */
public final class LemLog {
    private static final String TAG = "Garvalor";

    private LemLog() {
    }

    public static void debug(String message) {
        if (LemConstants.DEBUG)
            Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, String detail) {
        Log.e(TAG, message + detail);
    }
}
