/*
 * Persists analytics counters, tracing strings and a flag as extension properties on
 * AppPreferences. Each getter reads through getPrefInt, getPrefString or getPrefBoolean with a
 * fallback value, and each setter writes straight back under the same literal key.
 */
package com.fenlabex.common.preferences

/**
 * Integer counters pass 0 as the fallback. There is no increment helper, so a caller bumps one by
 * reading, adding and assigning, e.g. routerGuideSetNumber += 1.
 */
var AppPreferences.routerGuideSetNumber: Int
    get() = getPrefInt("routerGuideSetNumber", 0)
    set(value) = setPrefInt("routerGuideSetNumber", value)

var AppPreferences.routerGuideCloseNumber: Int
    get() = getPrefInt("routerGuideCloseNumber", 0)
    set(value) = setPrefInt("routerGuideCloseNumber", value)

var AppPreferences.routerGuideBuyNumber: Int
    get() = getPrefInt("routerGuideBuyNumber", 0)
    set(value) = setPrefInt("routerGuideBuyNumber", value)

var AppPreferences.settingGuideCloseNumber: Int
    get() = getPrefInt("settingGuideCloseNumber", 0)
    set(value) = setPrefInt("settingGuideCloseNumber", value)

var AppPreferences.authFaceSettingNumber: Int
    get() = getPrefInt("authFaceSettingNumber", 0)
    set(value) = setPrefInt("authFaceSettingNumber", value)

var AppPreferences.authFaceModeNumber: Int
    get() = getPrefInt("authFaceModeNumber", 0)
    set(value) = setPrefInt("authFaceModeNumber", value)

/**
 * The stored key is the exact string shown, spelling included. Changing it would leave previously
 * saved values unreadable under the new key.
 */
var AppPreferences.quesitonClick: Int
    get() = getPrefInt("quesitonClick", 0)
    set(value) = setPrefInt("quesitonClick", value)

/**
 * The read value goes through toString(), so the property is typed as a String. Writes store the
 * value unchanged.
 */
var AppPreferences.tracingAdId: String
    get() = getPrefString("tracingAdId", "").toString()
    set(value) = setPrefString("tracingAdId", value)

var AppPreferences.tracingAdPlatform: String
    get() = getPrefString("tracingAdPlatform", "").toString()
    set(value) = setPrefString("tracingAdPlatform", value)

var AppPreferences.tracingJumpUrl: String
    get() = getPrefString("tracingJumpUrl", "").toString()
    set(value) = setPrefString("tracingJumpUrl", value)

var AppPreferences.tracingRouterInfo: String
    get() = getPrefString("tracingRouterInfo", "").toString()
    set(value) = setPrefString("tracingRouterInfo", value)

var AppPreferences.tracingUserId: String
    get() = getPrefString("tracingUserId", "").toString()
    set(value) = setPrefString("tracingUserId", value)

/**
 * Boolean flag with false as the fallback. It is independent of the tracing strings above, and
 * setting those strings does not set it.
 */
var AppPreferences.isHadTracingData: Boolean
    get() = getPrefBoolean("isHadTracingData", false)
    set(value) = setPrefBoolean("isHadTracingData", value)

//新用户判断埋点用
var AppPreferences.isNew: String
    get() = getPrefString("is_new","")
    set(value) = setPrefString("is_new", value)
