package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationRequest
import java.util.concurrent.CopyOnWriteArrayList

/** The SDK's shared components. */
object SdkComponents {
    @JvmField
    val locationController = LocationController()

    @JvmField
    val internalBroadcaster = InternalBroadcaster()
}

/** Holds the request that the running positioning follows. */
class LocationController {
    @Volatile
    var locationRequest: LocationRequest? = null

    fun updateLocationRequest(request: LocationRequest?) {
        locationRequest = request
    }
}

/** Passes SDK events to the listeners of the positioning runs, by route id. */
class InternalBroadcaster {
    private val listeners = CopyOnWriteArrayList<Pair<String?, PositioningListener>>()

    fun register(routeId: String?, listener: PositioningListener) {
        listeners.add(routeId to listener)
    }

    fun unregister(listener: PositioningListener) {
        listeners.removeAll { it.second === listener }
    }

    /** A location request update for [routeId] failed: the run of that route gets [error]. */
    fun notifyErrorOnLocationUpdate(routeId: String?, error: SdkError) {
        listeners.filter { it.first == routeId }.forEach { it.second.onError(error) }
    }
}
