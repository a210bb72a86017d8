package es.zaltaren.sdk.error

import android.os.Parcelable

/**
 * An error that the SDK reports to its listeners and in "taskExecuted" broadcasts.
 */
interface Error : Parcelable {

    /** The part of the SDK where the error arose. */
    enum class Domain {
        LOCATION
    }

    val domain: Domain?
    val code: Int
    val message: String?
}
