/*
 * Builds the ongoing, low-importance notification that a foreground location service shows, and
 * creates its channel each time the notification is read. attach keeps the service context, and
 * the notification getter needs that context; ForegroundServiceHelper attaches in its init block,
 * before its task reads the notification.
 */
package es.zaltaren.sdk.internal

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.lang.ref.WeakReference

/**
 * The notification shown while the location service runs in the foreground, on its own channel.
 * The service that shows it is attached by its [ForegroundServiceHelper].
 */
object ForegroundNotificationHolder {
    const val NOTIFICATION_ID = 191919
    const val CHANNEL_ID = "es.zaltaren.sdk.location"

    /**
     * Held weakly, so this process-wide object does not keep a stopped service alive; each attach
     * replaces the last one.
     */
    private var context: WeakReference<Context>? = null

    fun attach(context: Context) {
        this.context = WeakReference(context)
    }

    val notification: Notification
        get() {
            // Fails with a NullPointerException if attach was never called or the context has been
            // collected.
            val context = context!!.get()!!
            // Runs on every read; creating a channel id that already exists only updates its name,
            // and below API 26 the compat call does nothing.
            NotificationManagerCompat.from(context).createNotificationChannel(
                NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName("Location")
                    .build()
            )
            return NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Location")
                .setContentText("Positioning is running")
                .setOngoing(true)
                .build()
        }
}
