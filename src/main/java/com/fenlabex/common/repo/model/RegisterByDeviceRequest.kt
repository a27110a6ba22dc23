/*
 * Device registration request; omitting id reads AppCache.deviceId from Koin's global context,
 * which must already be started.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.cache.AppCache
import org.koin.core.context.GlobalContext

data class RegisterByDeviceRequest(
    val id: String = GlobalContext.get().get<AppCache>().deviceId,
) : BaseRequest() {
}
