/*
 * Sets up Kochava and JPush at app start and forwards deep-link and badge calls to them. init
 * hands the context and app GUID to the tracker that processDeeplink later uses.
 */
package com.fenlabex.lib_statistics

import android.content.Context
import cn.jpush.android.api.JPushInterface

class StatisticsManager constructor() {
    private val kochavaDeepLinkTracker = KochavaDeepLinkTracker()

    fun init(context: Context, isEnableCrashlytics: Boolean) {
        kochavaDeepLinkTracker.initialize(context)
    }

    fun initJPush(isEnableLog: Boolean,context: Context) {
        // Debug mode is set only when logging is requested; otherwise JPush keeps its default.
        if (isEnableLog) {
            JPushInterface.setDebugMode(isEnableLog)
        }
        JPushInterface.init(context)
    }

    fun kochavaSubsLog(price:Double,currency:String,name:String,userId:String,originalJson:String,signature:String,isRelease:Boolean){
    }

    fun processDeeplink(deeplink: String, callback: (String?) -> Unit) {
        kochavaDeepLinkTracker.processDeeplink(deeplink, callback)
    }

    /**
     * The count and the nullable context are passed to JPush unchanged.
     */
    fun setBadgeNumber(context: Context?, unreadCount: Int) {
        JPushInterface.setBadgeNumber(context, unreadCount)
    }

}
