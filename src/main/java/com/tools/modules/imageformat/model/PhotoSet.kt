/*
 * Parcelable set of photo paths with type, title, cover, count and time, so it can be passed
 * between screens in an Intent. writeToParcel and createFromParcel must keep the same field order.
 */
package com.tools.modules.imageformat.model

import android.os.Parcel
import android.os.Parcelable

/** A set of photo paths handed between screens, with its title. */
class PhotoSet(
    var paths: ArrayList<String>?,
    var type: String?,
    var title: String?,
    var cover: String?,
    var count: Int,
    var time: Long
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as null and comes back as null.
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cover)
        dest.writeInt(count)
        dest.writeLong(time)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PhotoSet> {
        /**
         * Reads in the same order as writeToParcel; changing one side alone shifts every later
         * field.
         */
        override fun createFromParcel(source: Parcel) = PhotoSet(
            source.createStringArrayList(), source.readString(), source.readString(),
            source.readString(), source.readInt(), source.readLong()
        )

        /**
         * Required by Parcelable for typed arrays; the slots start as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<PhotoSet>(size)
    }
}
