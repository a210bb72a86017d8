package es.zaltaren.sdk.internal

/** Positioning needs a permission that the app has not been granted. */
class MissingPermissionException(message: String) : Exception(message)
