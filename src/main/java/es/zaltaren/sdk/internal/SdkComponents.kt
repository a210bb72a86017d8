package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.LocationRequest

/** The SDK's shared components. */
object SdkComponents {
    @JvmField
    val locationController = LocationController()

    @JvmField
    val internalBroadcaster = InternalBroadcaster()
}

/** Holds the running positioning: the request it follows and the listener it reports to. */
class LocationController {
    @Volatile
    var locationRequest: LocationRequest? = null

    @Volatile
    var listener: PositioningListener? = null

    /** The running positioning follows [request] from now on, its route id included. */
    fun updateLocationRequest(request: LocationRequest?) {
        locationRequest = request
    }
}

/** Passes SDK events to the listener of the running positioning. */
class InternalBroadcaster {

    /** A location request update for [routeId] failed: the run of that route gets [error]. */
    fun notifyErrorOnLocationUpdate(routeId: String?, error: SdkError) {
        val controller = SdkComponents.locationController
        if (controller.locationRequest?.routeId == routeId) {
            controller.listener?.onError(error)
        }
    }
}
