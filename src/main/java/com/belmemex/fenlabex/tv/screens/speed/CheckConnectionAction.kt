/*
 * Adds a connection-check routine to the speed screen's view model. It waits one second, runs the
 * connection check manager and routes each result by check type into the log and info managers,
 * then calls the finish callback. withAction casts this to SpeedViewModel, so calling it on any
 * other implementer throws.
 */
package com.belmemex.fenlabex.tv.screens.speed

import com.fenlabex.common.connection_check.ConnectionCheckManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

interface CheckConnectionAction : SpeedAction {
    fun checkConnection(
        lifecycleScope: CoroutineScope,
        checkFinishCb: suspend () -> Unit
    ): Job = withAction {
        // The returned Job runs in the given scope, so cancelling that scope during the delay
        // skips both the check and the callback.
        lifecycleScope.launch {
            // 等待1秒
            delay(1000)
            val checkResult = connectionCheckManager.check()
            checkResult.forEach {
                // Null results and check types without a branch are skipped.
                when (it?.checkType) {
                    ConnectionCheckManager.CheckType.CHECK_FOR_VPN -> {
                        Timber.d("CHECK_FOR_VPN checkResult: $it")
                        connectionLogManager.setCheckVpnInfo(
                            it.success,
                            it.msg,
                            it.dns,
                            it.checkTime
                        )
                        // A VPN check also records the HTTP check status, using the same success
                        // flag and time.
                        connectionInfoManager.setHttpCheckInfo(it.success, it.checkTime)

                    }

                    ConnectionCheckManager.CheckType.CHECK_FOR_TO_PROXY -> {
                        Timber.d("CHECK_FOR_TO_PROXY checkResult: $it")
                        connectionLogManager.setCheckToProxy(it.success, it.msg, it.checkTime)
                    }

                    ConnectionCheckManager.CheckType.CHECK_DNS -> {
                        Timber.d("CHECK_DNS checkResult: $it")
                        connectionInfoManager.setDnsCheckInfo(it.success, it.checkTime)
                    }

                    else -> {}
                }
            }
            // Runs after every result is recorded, and also when the result list is empty.
            checkFinishCb()
        }
    }
}
