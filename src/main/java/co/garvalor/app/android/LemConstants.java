package co.garvalor.app.android;

/**
 * Process-wide settings of the SDK. DEBUG and TEST_LOCAL_NOTIFICATIONS are set by ConfigManager from the configuration.
 */
public final class LemConstants {
    public static boolean DEBUG = false;
    public static boolean TEST_LOCAL_NOTIFICATIONS = false;
    /** JobScheduler id of the geofence location job. */
    public static final int LEM_JOB_ID = 4041;

    private LemConstants() {
    }
}
