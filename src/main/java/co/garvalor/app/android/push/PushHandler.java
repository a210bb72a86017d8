/*
 * A lazily created singleton that holds the application context. It builds a new
 * PushNotificationBuilder on the channel for every push and turns any throwable into FAILURE.
 */
package co.garvalor.app.android.push;

import android.content.Context;
import android.os.Bundle;

import co.garvalor.app.android.LemLog;

/**
 * Shows a Garvalor push as a notification on the SDK's "lem_channel_id_0" channel.
 */
public class PushHandler {
    static final String CHANNEL_ID = "lem_channel_id_0";
    private static PushHandler instance;
    private final Context context;

    private PushHandler(Context context) {
        this.context = context;
    }

    public static synchronized PushHandler getInstance(Context context) {
        // Only the first caller's context is used; storing its application context lets the
        // singleton outlive that caller.
        if (instance == null)
            instance = new PushHandler(context.getApplicationContext());
        return instance;
    }

    public NotificationResult handleNotificationReceived(Bundle extras) {
        try {
            return new PushNotificationBuilder(context, CHANNEL_ID).createNotification(extras);
        } catch (Throwable t) {
            LemLog.error("PushHandler.handleNotificationReceived " + t);
            // Catching Throwable means a builder error is returned to callers such as PushWorker
            // as FAILURE rather than thrown.
            return NotificationResult.FAILURE;
        }
    }
}
