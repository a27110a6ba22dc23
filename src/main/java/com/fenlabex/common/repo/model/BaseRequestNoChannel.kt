/*
 * Holds the device, app and locale fields that request bodies share; every default is computed
 * when an instance is built, so it reflects config at that moment.
 */
package com.fenlabex.common.repo.model

import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.utils.getMacInfo
import com.github.kr328.clash.service.util.languageTAG
import com.fenlabex.common.utils.getSystemModel
import org.koin.core.context.GlobalContext

/**
 * Building one needs Koin started with an AppCache; a key missing from mParamMap becomes the text
 * "null", because toString on null gives that.
 */
open class BaseRequestNoChannel(
    val device: String = AppCommonConfig.mParamMap["device"].toString(),
    val mac: String = getMacInfo(),
    val uuid: String = GlobalContext.get().get<AppCache>().deviceId,
    val langue: String = languageTAG(),
    val package_name: String = AppCommonConfig.packageName,
    val app_version: String = AppCommonConfig.mParamMap["app_version"].toString(),
    val org: String = AppCommonConfig.mParamMap["org"].toString(),
    val width_height: String = AppCommonConfig.mParamMap["width_height"].toString(),
    val realname: Boolean = true,
    val sys_version: String = AppCommonConfig.mParamMap["system_version"].toString(),
    val model: String = getSystemModel()
)
