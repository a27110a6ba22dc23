/*
 * Base of the clash service's bound services (RemoteService): an Android Service whose coroutines
 * are cancelled when it is destroyed.
 */
package com.github.kr328.clash.service

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class BaseService : Service(), CoroutineScope by CoroutineScope(Dispatchers.Default) {
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
