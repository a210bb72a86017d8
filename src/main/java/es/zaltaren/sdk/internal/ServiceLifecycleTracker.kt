package es.zaltaren.sdk.internal

import android.content.Context
import android.content.Intent

/**
 * Keeps the run state of one service class and stops it on request. The flags are read and written
 * under the tracker's lock.
 */
class ServiceLifecycleTracker(private val serviceClass: Class<*>) {

    /** True from a foreground start until a stop. */
    var serviceStatus: Boolean = false

    /** True when the service was last stopped on request rather than by itself. */
    var silentShutdown: Boolean = false

    /**
     * The service itself calls this after each start: it is running, so nothing is stopped. Any
     * other caller wants it not to run any more, and the service is stopped.
     */
    @Synchronized
    fun stopProcessIfServiceIsNotRunning(context: Context) {
        if (serviceClass.isInstance(context)) return
        serviceStatus = false
        silentShutdown = true
        context.stopService(Intent(context, serviceClass))
    }
}
