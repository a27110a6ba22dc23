/*
 * Pairs a field name with its message; Parcelable written by hand (no Parcelize plugin in this build).
 */
package com.fenlabex.common.network.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorField(
    val field: String,
    val message: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(field)
        dest.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<ErrorField> {
        override fun createFromParcel(source: Parcel) = ErrorField(source.readString() ?: "", source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<ErrorField>(size)
    }
}
