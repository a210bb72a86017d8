package es.zaltaren.sdk.location

import android.os.Parcel
import android.os.Parcelable

/**
 * What a caller asks of [ZaltarenLocationService]: the route the positioning run belongs to and
 * whether the service runs in the foreground. Made with a [Builder].
 */
class LocationRequest private constructor(
    val routeId: String?,
    private val foregroundService: Boolean
) : Parcelable {

    fun useForegroundService(): Boolean = foregroundService

    /** Starts from the values of [request], or from the defaults when it is null. */
    class Builder(request: LocationRequest?) {
        private var routeId: String? = request?.routeId
        private var foregroundService: Boolean = request?.foregroundService ?: false

        fun routeId(routeId: String?): Builder {
            this.routeId = routeId
            return this
        }

        fun useForegroundService(foregroundService: Boolean): Builder {
            this.foregroundService = foregroundService
            return this
        }

        fun build(): LocationRequest = LocationRequest(routeId, foregroundService)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(routeId)
        dest.writeInt(if (foregroundService) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationRequest> {
            override fun createFromParcel(source: Parcel) =
                LocationRequest(source.readString(), source.readInt() == 1)

            override fun newArray(size: Int): Array<LocationRequest?> = arrayOfNulls(size)
        }
    }
}
