/*
 * An immutable SDK error whose three values are copied from a mutable Builder when it is made, so
 * later changes to the builder do not reach it. It goes into a Parcel as domain ordinal, code and
 * message, in that order, and CREATOR reads them back in the same order.
 */
package es.zaltaren.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import es.zaltaren.sdk.error.Error

/**
 * The SDK's own [Error], made from a [Builder].
 */
class SdkError(builder: Builder) : Error {

    class Builder {
        var domain: Error.Domain? = null
        var code: Int = 0
        var message: String? = null
    }

    override val domain: Error.Domain? = builder.domain
    override val code: Int = builder.code
    override val message: String? = builder.message

    override fun toString(): String = "SdkError($domain, $code, $message)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null domain is written as -1; on reading, getOrNull turns -1 or any ordinal outside
        // Domain back into null.
        dest.writeInt(domain?.ordinal ?: -1)
        dest.writeInt(code)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SdkError> {
            override fun createFromParcel(source: Parcel): SdkError {
                val builder = Builder()
                builder.domain = Error.Domain.values().getOrNull(source.readInt())
                builder.code = source.readInt()
                builder.message = source.readString()
                return SdkError(builder)
            }

            override fun newArray(size: Int): Array<SdkError?> = arrayOfNulls(size)
        }
    }
}
