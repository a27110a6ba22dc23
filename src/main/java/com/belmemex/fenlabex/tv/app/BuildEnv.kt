/*
 * Exposes build settings: most flags are read from BuildConfig, while the channel, version name
 * and version code are fixed values. Each channel check compares against channel(), so with the
 * fixed value every one of them returns false.
 */
package com.belmemex.fenlabex.tv.app

import com.belmemex.fenlabex.tv.BuildConfig

object BuildEnv {

    /**
     * Always true; unlike the other flags, it is not read from BuildConfig.
     */
    val isProdApi: Boolean
        get() = true

    fun isClashRuleTester(): Boolean = BuildConfig.IS_CLASH_RULE_TESTER

    val isNeedUploadConnectionLog: Boolean
        get() = BuildConfig.IS_NEED_UPLOAD_CONNECTION_LOG

    val isEnableClashLog: Boolean
        get() = BuildConfig.IS_ENABLE_CLASH_LOG

    val isEnableNetworkLog: Boolean
        get() = BuildConfig.IS_ENABLE_NETWORK_LOG

    val isEnableCrashlytics: Boolean
        get() = BuildConfig.IS_ENABLE_CRASHLYTICS

    fun isOfficial(): Boolean = channel() == "official"

    val isHuawei: Boolean
        get() = channel() == "huawei"

    fun isGooglePlay(): Boolean = channel() == "google"

    val isDangbei: Boolean
        get() = channel() == "dangbei"

    /**
     * Case-insensitive substring match, unlike the exact-equality checks for the other channels.
     */
    fun isSamsung(): Boolean = channel().contains("samsung", true)

    val isEnableLog: Boolean
        get() = BuildConfig.IS_LOGGABLE

    val isRelease: Boolean
        get() = BuildConfig.IS_RELEASE

    /**
     * Fixed value that every channel check above derives from.
     */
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
