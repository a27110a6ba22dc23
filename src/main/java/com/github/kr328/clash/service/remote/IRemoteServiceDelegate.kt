/*
 * Binder side of IRemoteService, in the shape kaidl generates: wrap() turns the service into a
 * Binder that answers IRemoteServiceProxy's clash() transaction with the manager's binder.
 * unwrap() gives the service itself when the binder lives in this process, and a proxy otherwise.
 */
package com.github.kr328.clash.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import kotlin.reflect.KClass

class IRemoteServiceDelegate(private val impl: IRemoteService) : Binder(), IRemoteService by impl, IInterface {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != TRANSACTION_clash) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface(DESCRIPTOR)
        // the manager handed out by RemoteService is already wrapped, so it is a Binder
        val result = impl.clash() as IBinder
        reply?.writeNoException()
        reply?.writeStrongBinder(result)
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.github.kr328.clash.service.remote.IRemoteService"
        const val TRANSACTION_clash = IBinder.FIRST_CALL_TRANSACTION
    }
}

fun IRemoteService.wrap(): IBinder = IRemoteServiceDelegate(this)

fun IBinder.unwrap(cls: KClass<IRemoteService>): IRemoteService {
    return queryLocalInterface(IRemoteServiceDelegate.DESCRIPTOR) as? IRemoteService
        ?: IRemoteServiceProxy(this)
}
