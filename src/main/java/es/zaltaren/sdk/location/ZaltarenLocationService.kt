/*
 * Runs positioning inside an Android service and relays its results to the rest of the SDK as
 * local broadcasts. Callers start it through start, which packs a LocationRequest into the start
 * intent. onStartCommand stores that request and, in foreground mode, holds a wake lock, posts the
 * helper's task and shows the notification. onCreate registers two local receivers, one for start
 * and stop commands and one for request updates. A start command hands the stored request to
 * PositioningManager, whose location, status and error callbacks come back as "taskExecuted"
 * broadcasts tagged with a CALLER_ code, and stopPositioning ends positioning, drops both
 * receivers and stops the service.
 */
package es.zaltaren.sdk.location

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.ForegroundServiceHelper
import es.zaltaren.sdk.internal.ErrorFactory
import es.zaltaren.sdk.internal.LocationDisabledException
import es.zaltaren.sdk.internal.MissingPermissionException
import es.zaltaren.sdk.internal.ForegroundNotificationHolder
import es.zaltaren.sdk.internal.PositioningListener
import es.zaltaren.sdk.internal.PositioningManager
import es.zaltaren.sdk.internal.SdkComponents
import es.zaltaren.sdk.internal.SdkError
import es.zaltaren.sdk.internal.PositioningStatus
import es.zaltaren.sdk.internal.ServiceLifecycleTracker
import es.zaltaren.sdk.model.location.Location

/**
 * Service that runs positioning and broadcasts location, status and error updates.
 */
class ZaltarenLocationService : Service() {

    companion object {
        val logTag: String = "ZaltarenLocationService"
        /**
         * Shared by every start and stop call; start writes its two flags under this object's lock
         * before a foreground start.
         */
        private val lifecycle = ServiceLifecycleTracker(ZaltarenLocationService::class.java)

        const val ZALTAREN_LOCATION_SERVICE_ACTION = "ZALTAREN_LOCATION_SERVICE_ACTIONS"
        const val ACTION_INVALID = -1
        const val ACTION_START_POSITIONING = 1
        const val ACTION_STOP_POSITIONING = 3

        /**
         * Values of the "command" extra on "taskExecuted" broadcasts, telling the receiver whether
         * to read the "status", "location" or "error" extra.
         */
        const val CALLER_STATUS_COMMAND = 1
        const val CALLER_LOCATION_COMMAND = 2
        const val CALLER_ERROR_COMMAND = 3

        /**
         * Starts the ZaltarenLocationService with the request provided by the caller component.
         *
         * @param context executing context
         * @param request location request with desired config of the service
         */
        @JvmStatic
        fun start(context: Context, request: LocationRequest, listener: PositioningListener) {
            val startServiceIntent = Intent(context, ZaltarenLocationService::class.java)
            startServiceIntent.putExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST", request)
            // The foreground path uses ContextCompat.startForegroundService, so the service must
            // call startForeground soon after; onStartCommand does so because it reads the same
            // flag from this request.
            if(request.useForegroundService()) {
                synchronized(lifecycle) {
                    lifecycle.serviceStatus = true

                    lifecycle.silentShutdown = false
                    ContextCompat.startForegroundService(context, startServiceIntent)
                }
            } else {
                try {
                    // A plain start can throw IllegalStateException when the app may not start
                    // background services; the failure reaches the listener as error 8010 with the
                    // exception's message instead of being thrown.
                    context.startService(startServiceIntent)
                } catch (e: IllegalStateException) {
                    listener.onError(ErrorFactory.create(8010, e.message))
                }
            }
        }

        /**
         * Stops service.
         * @param context executing context
         */
        @JvmStatic
        fun stop(context: Context) {
            lifecycle.stopProcessIfServiceIsNotRunning(context)
        }

        /**
         * Used by both the positioning listener and the start failures in commandReceiver, so
         * every error reaches clients in the same broadcast shape.
         */
        fun broadcastError(service: ZaltarenLocationService, error: Error) {
            val intentToUpdate = Intent("taskExecuted")
            intentToUpdate.putExtra("command", CALLER_ERROR_COMMAND)
            intentToUpdate.putExtra("error", error)
            LocalBroadcastManager.getInstance(service).sendBroadcast(intentToUpdate)
        }
    }

    private var locationRequest: LocationRequest? = null

    /**
     * Whether the service runs as a foreground service.
     */
    private var useForegroundService: Boolean = false
    /**
     * Taken from each start command's "sessionId" extra, 0 when absent, and passed to
     * PositioningManager.start.
     */
    private var sessionId: Long = 0
    private val positioningManager = PositioningManager()

    /**
     * Handles "updateLocationRequestIntent" broadcasts: a new request is forwarded to the location
     * controller only while inside a building; otherwise the request's route receives a
     * LOCATION-domain error with code 1 and the request is dropped.
     */
    private val locationRequestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val receivedLocationRequest = intent.getParcelableExtra<LocationRequest>("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST")

            when (positioningManager.buildingTracker.isInsideBuilding()) {
                true -> {
                    SdkComponents.locationController.updateLocationRequest(receivedLocationRequest)
                }
                else -> {
                    val routeId = receivedLocationRequest!!.routeId
                    val builder = SdkError.Builder()
                    builder.domain = Error.Domain.LOCATION
                    builder.code = 1
                    builder.message = "User not inside a building. Use this option again when inside"
                    SdkComponents.internalBroadcaster.notifyErrorOnLocationUpdate(
                        routeId,
                        SdkError(builder)
                    )
                }
            }
        }
    }

    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The command comes from the "command" extra; a missing extra reads as ACTION_INVALID
            // and, like any other unmatched value, is ignored.
            when (intent.getIntExtra("command", ACTION_INVALID)) {
                ACTION_START_POSITIONING -> {
                    sessionId = intent.getLongExtra("sessionId", 0)
                    // Turns each positioning callback into a "taskExecuted" local broadcast, so
                    // clients see locations, status changes and errors only through broadcasts.
                    val positioningListener: PositioningListener = object : PositioningListener {
                        override fun onLocation(loc: Location) {
                            val intentToUpdate = Intent("taskExecuted")
                            intentToUpdate.putExtra("command", CALLER_LOCATION_COMMAND)
                            intentToUpdate.putExtra("location", loc)
                            LocalBroadcastManager.getInstance(this@ZaltarenLocationService).sendBroadcast(intentToUpdate)
                        }

                        override fun onStatusChanged(statusType: PositioningStatus) {
                            broadcastStatus(statusType)
                        }

                        override fun onError(error: Error) {
                            ZaltarenLocationService.broadcastError(this@ZaltarenLocationService, error)
                        }
                    }
                    try {
                        // Uses the request stored by onStartCommand, whose foreground flag is
                        // already cleared. On success the method returns here; only the two caught
                        // exceptions fall through to the error broadcast and the stop below, and
                        // other exceptions are not caught.
                        positioningManager.start(context, positioningListener, locationRequest, sessionId)
                        return
                    } catch (e: MissingPermissionException) {
                        ZaltarenLocationService.broadcastError(
                            this@ZaltarenLocationService,
                            ErrorFactory.create(
                                8001,
                                "ACCESS_FINE_LOCATION is required to use GPS in global positioning mode"
                            )
                        )
                    } catch (e: LocationDisabledException) {
                        val error = ErrorFactory.create(
                            8002,
                            "Location must be enabled to scan Bluetooth, Wi-FI and GPS"
                        )
                        ZaltarenLocationService.broadcastError(this@ZaltarenLocationService, error)
                    }
                    // Positioning could not be started
                    this@ZaltarenLocationService.stopPositioning()
                }
                ACTION_STOP_POSITIONING -> {
                    stopPositioning()
                }
            }
        }
    }

    /**
     * Built with this service; its wake lock, handler, task and service reference are used only in
     * foreground mode.
     */
    private val foregroundHelper = ForegroundServiceHelper(this)

    init {
        Handler()
    }

    /**
     * Returns null, so the service cannot be bound and is driven only by start intents and local
     * broadcasts.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        // Both receivers stay registered until stopPositioning unregisters them.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(commandReceiver, IntentFilter("fromActivityToServiceCommIntent"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(locationRequestReceiver, IntentFilter("updateLocationRequestIntent"))
    }

    override fun onDestroy() {
        // stopPositioning runs first so positioning stops and STOPPED is broadcast; the foreground
        // cleanup applies only when the last start with a request asked for foreground mode, and
        // stopForeground(true) also removes the notification.
        stopPositioning()
        if (useForegroundService) {
            foregroundHelper.wakeLock?.release()
            foregroundHelper.service.stopForeground(true)
            foregroundHelper.cancelTask()
        }
        super.onDestroy()
    }

    @Synchronized
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
       // Only a start carrying a request replaces the stored one; a start without it keeps the
       // previous request and foreground flag.
       if (intent?.hasExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST") == true) {
            locationRequest = intent.extras!!.getParcelable("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST")
            useForegroundService = locationRequest!!.useForegroundService()
            // Foreground mode is handled by this service, not by the forwarded request
            locationRequest = LocationRequest.Builder(locationRequest)
                .useForegroundService(false)
                .build()
        }

        val intentToUpdate = Intent("taskExecuted")
        intentToUpdate.putExtra("param1", "valueOfParam1")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentToUpdate)

        // The partial wake lock keeps the CPU running while the screen is off, and onDestroy
        // releases it only when useForegroundService is true. The lock of an earlier start is
        // released first, so at most one is held.
        foregroundHelper.wakeLock?.let { if (it.isHeld) it.release() }
        if (useForegroundService) {
            // A partial wake lock with no timeout, held until the next start releases it or
            // onDestroy does.
            val wakeLock = (foregroundHelper.service.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag")
            foregroundHelper.wakeLock = wakeLock
            wakeLock.acquire()
            synchronized(foregroundHelper) {
                // The task is cancelled before it is posted again, both steps under the helper's
                // lock, and only on API 21 and above.
                if (Build.VERSION.SDK_INT >= 21) {
                    foregroundHelper.cancelTask()
                    foregroundHelper.handler.post(foregroundHelper.task)
                }
            }
            // Called on every foreground start, which meets the startForegroundService requirement
            // set up in start.
            foregroundHelper.service.startForeground(ForegroundNotificationHolder.NOTIFICATION_ID, ForegroundNotificationHolder.notification)
        }

        lifecycle.stopProcessIfServiceIsNotRunning(this)

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until a
        // new start is sent.
        return START_NOT_STICKY
    }

    /**
     * Sends the status as an int rather than the enum: ordinals 1, 2 and 3 pass through unchanged
     * and every other ordinal becomes 0, so an ordinal of 2 is sent as 2 and one of 5 as 0.
     */
    private fun broadcastStatus(statusType: PositioningStatus) {
        val intentToUpdate = Intent("taskExecuted")
        intentToUpdate.putExtra("command", CALLER_STATUS_COMMAND)
        val status = when (statusType.ordinal) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
        intentToUpdate.putExtra("status", status)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intentToUpdate)
    }

    /**
     * Broadcasts STOPPED before positioning stops, then unregisters both receivers so no further
     * command or request update reaches this instance, and finally asks the system to stop the
     * service.
     */
    private fun stopPositioning() {
        broadcastStatus(PositioningStatus.STOPPED)
        positioningManager.stop()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(commandReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(locationRequestReceiver)
        stopSelf()
    }
}
