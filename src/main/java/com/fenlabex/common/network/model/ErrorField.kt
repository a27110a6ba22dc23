/*
 * Pairs a field name with its message; @Parcelize generates the Parcelable code.
 */
package com.fenlabex.common.network.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ErrorField(
    val field: String,
    val message: String
) : Parcelable
