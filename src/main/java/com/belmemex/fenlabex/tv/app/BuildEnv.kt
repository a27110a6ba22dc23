package com.belmemex.fenlabex.tv.app

import com.belmemex.fenlabex.tv.BuildConfig

object BuildEnv {

    val isProdApi: Boolean
        get() = true

    val isClashRuleTester: Boolean
        get() = BuildConfig.h

    val isNeedUploadConnectionLog: Boolean
        get() = BuildConfig.p

    val isEnableClashLog: Boolean
        get() = BuildConfig.i

    val isEnableNetworkLog: Boolean
        get() = BuildConfig.k

    val isEnableCrashlytics: Boolean
        get() = BuildConfig.j

    val isOfficial: Boolean
        get() = channel() == "official"

    val isHuawei: Boolean
        get() = channel() == "huawei"

    val isGooglePlay: Boolean
        get() = channel() == "google"

    val isDangbei: Boolean
        get() = channel() == "dangbei"

    val isSamsung: Boolean
        get() = channel().contains("samsung", true)

    val isEnableLog: Boolean
        get() = BuildConfig.m

    val isRelease: Boolean
        get() = BuildConfig.s

    fun channel(): String {
        return "shafamarket"
    }

    fun versionName(): String {
        return "4.2.9"
    }

    fun versionCode(): Int {
        return 506
    }
}
