package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.location.Location

/** Receives what a positioning run produces. */
interface PositioningListener {
    fun onLocation(loc: Location)
    fun onStatusChanged(statusType: PositioningStatus)
    fun onError(error: Error)
}
