package es.zaltaren.sdk.model.location

import android.os.Parcel
import android.os.Parcelable

/**
 * A position of the device, as broadcast in "taskExecuted" with the "location" extra.
 */
class Location(
    val latitude: Double,
    val longitude: Double,
    /** Horizontal accuracy in metres. */
    val accuracy: Float,
    /** UTC time of the fix in milliseconds. */
    val time: Long,
    /** The session id of the positioning run that produced it. */
    val sessionId: Long
) : Parcelable {

    override fun toString(): String = "Location($latitude, $longitude, ±$accuracy m, $time, session $sessionId)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(accuracy)
        dest.writeLong(time)
        dest.writeLong(sessionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Location> {
            override fun createFromParcel(source: Parcel) = Location(
                source.readDouble(), source.readDouble(), source.readFloat(),
                source.readLong(), source.readLong()
            )

            override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
        }
    }
}
