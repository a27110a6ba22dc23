/*
 * Shared request fields, each defaulting from BackgroundApp, the locale or a constant.
 */
package com.github.kr328.clash.service.repo.model

import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.util.languageTAG

/**
 * Defaults are evaluated for each new instance, so BackgroundApp must be ready first; a missing
 * paramMap key becomes the text "null".
 */
open class BaseRequest(
    val device: String = "Android",
    val mac: String = BackgroundApp.backgroundApp.appPref.deviceIdLazy.toString(),
    val langue: String = languageTAG(),
    val package_name: String = BackgroundApp.backgroundApp.context.packageName,
    val app_version: String = BackgroundApp.backgroundApp.paramMap["app_version"].toString(),
    val org: String = BackgroundApp.backgroundApp.paramMap["org"].toString(),
    val channel: String = "google" ,
)
