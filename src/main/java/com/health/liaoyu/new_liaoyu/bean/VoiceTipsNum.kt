/*
 * Pairs an id and a times count with a mutable showNum counter, and makes them Parcelable so
 * instances can travel in Android Intents or Bundles.
 */
package com.health.liaoyu.new_liaoyu.bean

import android.os.Parcel
import android.os.Parcelable

data class VoiceTipsNum( val id: String?,
                         val times: Int,
                         var showNum :Int=1) : Parcelable {
    /**
     * Reads id, times and showNum in the exact order writeToParcel writes them, so reordering
     * either side corrupts restored values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(times)
        parcel.writeInt(showNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VoiceTipsNum> {
        override fun createFromParcel(parcel: Parcel): VoiceTipsNum {
            return VoiceTipsNum(parcel)
        }

        override fun newArray(size: Int): Array<VoiceTipsNum?> {
            return arrayOfNulls(size)
        }
    }


}
