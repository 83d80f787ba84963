/*
 * Holds one screen transition (optional previous screen, next screen, extra bundle and a
 * delegation flag) and serializes it as a Parcelable.
 */
package de.lorrotec.base.transition

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class TransitionData(
    val prevScreenId: Int?,
    val nextScreenId: Int,
    val bundle: Bundle = Bundle(),
    val delegation: Boolean = false
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; a leading 0 yields a null
     * prevScreenId without consuming another int.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readBundle()!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 marks a present previous screen id, 0 marks null
        if (prevScreenId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(prevScreenId)
        }
        parcel.writeInt(nextScreenId)
        parcel.writeBundle(bundle)
        // Delegation is written as 1 or 0, and the reading constructor treats any nonzero int as
        // true.
        parcel.writeInt(if (delegation) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransitionData> {
            override fun createFromParcel(parcel: Parcel) = TransitionData(parcel)

            override fun newArray(size: Int): Array<TransitionData?> = arrayOfNulls(size)
        }
    }
}
