/*
 * Client-side binder proxy: clash() sends a transaction tagged with the delegate's interface token
 * and turns the returned binder into an IClashManager through unwrap.
 */
package com.github.kr328.clash.service.remote

import android.os.IBinder
import android.os.Parcel

class IRemoteServiceProxy(val remote: IBinder): IRemoteService {
    override fun clash(): IClashManager {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(IRemoteServiceDelegate.DESCRIPTOR)

            remote.transact(IRemoteServiceDelegate.TRANSACTION_clash, data, reply, 0)

            // readException rethrows any exception the remote side wrote into the reply, so the
            // binder is read only after a successful call.
            reply.readException()

            return reply.readStrongBinder().unwrap(IClashManager::class)
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            data.recycle()
            reply.recycle()
        }
    }
}
