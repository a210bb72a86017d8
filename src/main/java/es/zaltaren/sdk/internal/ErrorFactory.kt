package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error

/**
 * Makes the errors of the location service (codes 8001 no permission, 8002 location off, 8010
 * start refused).
 */
object ErrorFactory {

    @JvmStatic
    fun create(code: Int, message: String?): Error {
        val builder = SdkError.Builder()
        builder.domain = Error.Domain.LOCATION
        builder.code = code
        builder.message = message
        return SdkError(builder)
    }
}
