package es.zaltaren.sdk.internal

/** Positioning needs the device's location setting on. */
class LocationDisabledException(message: String) : Exception(message)
