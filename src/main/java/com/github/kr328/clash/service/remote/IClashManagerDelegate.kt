/*
 * Binder side of IClashManager, in the shape kaidl generates: wrap() turns a manager into a Binder
 * that is also the manager. unwrap() gives back the manager when the binder lives in this process
 * (the service is declared in the app's own process); no cross-process proxy is generated for it.
 */
package com.github.kr328.clash.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import kotlin.reflect.KClass

class IClashManagerDelegate(impl: IClashManager) : Binder(), IClashManager by impl, IInterface {
    init {
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    companion object {
        const val DESCRIPTOR = "com.github.kr328.clash.service.remote.IClashManager"
    }
}

fun IClashManager.wrap(): IBinder = IClashManagerDelegate(this)

fun IBinder.unwrap(cls: KClass<IClashManager>): IClashManager {
    return queryLocalInterface(IClashManagerDelegate.DESCRIPTOR) as? IClashManager
        ?: throw UnsupportedOperationException("${cls.simpleName} binder from another process")
}
