/*
 * Supplies device and app identification fields that every request subclass inherits. Each field
 * defaults from the global app config map, device utilities or the Koin-held AppCache when the
 * request is constructed.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.github.kr328.clash.service.util.languageTAG
import com.fenlabex.common.utils.macInfo
import com.fenlabex.common.utils.systemModel
import org.koin.core.context.GlobalContext

/**
 * Defaults are evaluated on every construction, so Koin must be started before any request is
 * built, or GlobalContext.get() throws. A missing map key turns into the string "null" through
 * toString().
 */
open class BaseRequest(
    val device: String = AppCommonConfig.mParamMap["device"].toString(),
    val mac: String = macInfo,
    val uuid: String = GlobalContext.get()
        .get<AppCache>().deviceId,
    val langue: String = languageTAG(),
    val package_name: String = AppCommonConfig.packageName,
    val app_version: String = AppCommonConfig.mParamMap["app_version"].toString(),
    val org: String = AppCommonConfig.mParamMap["org"].toString(),
    open val channel: String = AppCommonConfig.getUploadChannel(),
    val width_height: String = AppCommonConfig.mParamMap["width_height"].toString(),
    val realname: Boolean = true,
    val sys_version: String = AppCommonConfig.mParamMap["system_version"].toString(),
    val model: String = systemModel
)
