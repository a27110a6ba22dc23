/*
 * A function object that fetches an AliyunSDKLogUploadManager from Koin each time it is called.
 */
package com.belmemex.fenlabex.tv.app

import android.content.ComponentCallbacks
import com.fenlabex.common.log.AliyunSDKLogUploadManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AliyunSDKLogUploadManagerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> AliyunSDKLogUploadManager {
    /**
     * No caching here: the callbacks' Koin scope resolves it with qualifier and parameters, and
     * throws if no definition matches.
     */
    override fun invoke(): AliyunSDKLogUploadManager {
        return callbacks.getKoinScope().get<AliyunSDKLogUploadManager>(qualifier, parameters)
    }
}
