/*
 * Binder that turns incoming transaction code 1 into a call to the subclass's requestCancel.
 */
package com.github.kr328.kaidl

import android.os.Binder
import android.os.Parcel

internal abstract class TransactionContext : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (code) {
            TRANSACTION_requestCancel -> requestCancel()
            else -> return super.onTransact(code, data, reply, flags)
        }

        // The requestCancel code is reported as handled; the superclass result for other codes is
        // passed on.
        return true
    }

    abstract fun requestCancel()

    companion object {
        const val TRANSACTION_requestCancel = 1
    }
}
