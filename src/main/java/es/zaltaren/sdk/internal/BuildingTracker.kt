package es.zaltaren.sdk.internal

/**
 * Tells whether the device is inside a building that the SDK knows. Positioning here runs on GPS
 * alone, which gives no building, so the device is never inside one.
 */
class BuildingTracker {
    fun isInsideBuilding(): Boolean = false
}
