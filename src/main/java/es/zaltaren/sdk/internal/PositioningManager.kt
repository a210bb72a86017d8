/*
 * Runs GPS positioning for one listener at a time. start checks the fine-location permission and
 * the device location setting, stops any earlier run, then registers a LocationListener on the
 * main looper that turns each Android fix into the SDK's Location stamped with the session id.
 * start also puts the request and listener on SdkComponents.locationController, where other SDK
 * parts reach the running listener. stop removes the updates and clears the controller's listener
 * only while it is still this run's.
 */
package es.zaltaren.sdk.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.location.Location

/**
 * Runs positioning on Android's GPS provider and hands each fix to a [PositioningListener].
 */
class PositioningManager {

    val buildingTracker = BuildingTracker()

    private var locationManager: LocationManager? = null
    private var updates: LocationListener? = null
    private var listener: PositioningListener? = null

    /**
     * Starts GPS updates for [request]; a run already going is stopped first.
     *
     * @throws MissingPermissionException without ACCESS_FINE_LOCATION
     * @throws LocationDisabledException when the device's location is off
     */
    @Throws(MissingPermissionException::class, LocationDisabledException::class)
    fun start(context: Context, listener: PositioningListener, request: LocationRequest?, sessionId: Long) {
        // Both checks come before stop, so a start that throws leaves any run already going
        // untouched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            throw MissingPermissionException("ACCESS_FINE_LOCATION not granted")
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!LocationManagerCompat.isLocationEnabled(manager)) {
            throw LocationDisabledException("Location is off")
        }
        stop()
        val updates = object : LocationListener {
            override fun onLocationChanged(fix: android.location.Location) {
                // Uses the listener and session id captured from this call, not the fields.
                listener.onLocation(Location(fix.latitude, fix.longitude, fix.accuracy, fix.time, sessionId))
            }

            @Deprecated("Called on API 29 and below only")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
        // Minimum time UPDATE_INTERVAL_MS (1 s) and minimum distance 0, so fixes are limited by
        // time only; callbacks run on the main thread.
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, 0f, updates, Looper.getMainLooper()
        )
        // The fields are set only after registration returns, so stop removes exactly these
        // updates.
        locationManager = manager
        this.updates = updates
        this.listener = listener
        SdkComponents.locationController.locationRequest = request
        SdkComponents.locationController.listener = listener
        listener.onStatusChanged(PositioningStatus.RUNNING)
    }

    /** Ends the GPS updates of the current run, if any. */
    fun stop() {
        updates?.let { locationManager?.removeUpdates(it) }
        // Identity check: the controller's listener is cleared only if it is still the one this
        // run set, so a listener put there by someone else is kept.
        if (SdkComponents.locationController.listener === listener) {
            SdkComponents.locationController.listener = null
        }
        updates = null
        listener = null
    }

    companion object {
        const val UPDATE_INTERVAL_MS = 1000L
    }
}
