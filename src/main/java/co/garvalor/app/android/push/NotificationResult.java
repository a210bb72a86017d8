package co.garvalor.app.android.push;

/**
 * Enum class to describe various outcomes of building a notification from payload
 */
public enum NotificationResult {
    /**
     * Notification was built; posting errors are logged, not reported here.
     */
    SUCCESS,
    // eg. when we fail to download the required image
    RETRY,
    // any failure scenario where the push processing failed completely
    // eg. when we don't receive a title or minimum expected params
    FAILURE
}
