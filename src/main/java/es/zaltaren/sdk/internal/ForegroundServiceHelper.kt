package es.zaltaren.sdk.internal

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

/**
 * What a service needs to run in the foreground: its wake lock, and a task on the main thread that
 * puts it in the foreground with the SDK's notification.
 */
class ForegroundServiceHelper(val service: Service) {

    var wakeLock: PowerManager.WakeLock? = null

    val handler = Handler(Looper.getMainLooper())

    val task = Runnable {
        service.startForeground(ForegroundNotificationHolder.NOTIFICATION_ID, ForegroundNotificationHolder.notification)
    }

    init {
        ForegroundNotificationHolder.attach(service)
    }

    fun cancelTask() {
        handler.removeCallbacks(task)
    }
}
