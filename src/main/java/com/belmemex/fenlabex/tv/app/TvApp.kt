/*
 * In onCreate this Application class publishes build and device values through AppCommonConfig. It
 * then runs initKoin, initJetmagic, the BackgroundApp constructor and initData. Statistics and
 * Timber logging start only when the stored privacy consent is set. Service fields are lazy, each
 * built by an injector given this application, while appCache comes from Koin's inject.
 */
package com.belmemex.fenlabex.tv.app

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import androidx.room.Room
import com.belmemex.fenlabex.tv.BuildConfig
import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.R
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.database.FenlabexDB
import com.github.kr328.clash.service.BackgroundApp
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import timber.log.Timber
import unnamed.LogManager

class TvApp : Application(), KoinAction, InitDataAction, JetmagicAction {
    /**
     * Each lazy delegate runs its injector only on first read, not when TvApp is created.
     */
    val appPreferences by lazy(AppPreferencesInjector(this, null, null))
    val systemRepository by lazy(SystemRepositoryInjector(this, null, null))
    val userRepository by lazy(UserRepositoryInjector(this, null, null))
    val domainProvider by lazy(DomainProviderInjector(this, null, null))
    val mainScope by lazy(CoroutineScopeInjector(this, null, null))
    val aliyunSDKLogUploadManager by lazy(AliyunSDKLogUploadManagerInjector(this, null, null))
    val connectionLogManager by lazy(ConnectionLogManagerInjector(this, null, null))
    val netWorkReceiver by lazy(NetWorkReceiverInjector(this, null, null))
    val statisticsManager by lazy(StatisticsManagerInjector(this, null, null))
    /**
     * inject resolves appCache from Koin on first access, not at construction.
     */
    val appCache: AppCache by inject()

    override fun onCreate() {
        super.onCreate()
        // All twenty values are strings: flags and the version code go through toString.
        // WIDTH_HEIGHT joins the display size, so 1920 by 1080 pixels becomes "1920x1080". This is
        // the map handed to BackgroundApp below.
        AppCommonConfig.mParamMap = mapOf(
            AppCommonConfig.Key.IS_RELEASE to BuildEnv.isRelease.toString(),
            AppCommonConfig.Key.PACKAGE_NAME to packageName,
            AppCommonConfig.Key.APP_NAME to getString(R.string.app_name),
            AppCommonConfig.Key.APP_VERSION to BuildEnv.versionName(),
            AppCommonConfig.Key.APP_VERSION_CODE to BuildEnv.versionCode().toString(),
            AppCommonConfig.Key.APP_ID to BuildConfig.APPLICATION_ID,
            AppCommonConfig.Key.SYSTEM_VERSION to Build.VERSION.RELEASE,
            AppCommonConfig.Key.WIDTH_HEIGHT to resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" },
            AppCommonConfig.Key.CHANNEL to BuildEnv.channel(),
            AppCommonConfig.Key.DEVICE to com.fenlabex.common.DEVICE_TV,
            AppCommonConfig.Key.IS_PROD_API to BuildEnv.isProdApi.toString(),
            AppCommonConfig.Key.IS_ALLOW_GPS_CHECK to BuildConfig.IS_ALLOW_GPS_CHECK.toString(),
            AppCommonConfig.Key.IS_ENABLE_CLASH_LOG to BuildEnv.isEnableClashLog.toString(),
            AppCommonConfig.Key.IS_ENABLE_NETWORK_LOG to BuildEnv.isEnableNetworkLog.toString(),
            AppCommonConfig.Key.IS_USE_TEST_AD to BuildConfig.IS_USE_TEST_AD_ID.toString(),
            AppCommonConfig.Key.IS_FORCE_USE_LOCAL_TEST_AD to BuildConfig.IS_FORCE_USE_LOCAL_TEST_AD.toString(),
            AppCommonConfig.Key.IS_NEED_UPLOAD_CONNECTION_LOG to BuildEnv.isNeedUploadConnectionLog.toString(),
            AppCommonConfig.Key.IS_NEED_UPLOAD_ANALYTICS_TRACKING_LOG to BuildConfig.IS_NEED_UPLOAD_ANALYTICS_TRACKING_LOG.toString(),
            AppCommonConfig.Key.IS_NEED_UPLOAD_LOCATION_TRACKING_LOG to BuildConfig.IS_NEED_UPLOAD_LOCATION_TRACKING_LOG.toString(),
            AppCommonConfig.Key.IS_NEED_UPLOAD_AD_LOG to BuildConfig.IS_NEED_UPLOAD_AD_LOG.toString()
        )
        AppCommonConfig.packageName = packageName
        AppCommonConfig.mainCls = MainActivity::class.java
        // Must be set before BackgroundApp is built, because that call unwraps it with !! and
        // would throw a NullPointerException while it is null.
        AppCommonConfig.bootPendingIntent = MainActivity.pendingIntent(this)
        initKoin()
        initJetmagic()
        BackgroundApp(this, MainActivity::class.java, MainActivity::class.java, AppCommonConfig.bootPendingIntent!!, AppCommonConfig.mParamMap)
        initData()
        // Without stored privacy consent, onCreate sets up neither statistics nor the LogManager
        // tree; both methods are public and can be called later.
        if (appPreferences.isAgreePrivacy) {
            initStatistics()
            initXLog()
        }
    }

    /**
     * Each call builds a new database handle on fenlabex.db. With fallbackToDestructiveMigration,
     * Room drops and recreates the tables, losing stored rows, when no migration covers a schema
     * version change.
     */
    fun buildDataBase(): FenlabexDB =
        Room.databaseBuilder(this, FenlabexDB::class.java, "fenlabex.db").fallbackToDestructiveMigration().build()

    /**
     * Crash reporting follows BuildEnv.isEnableCrashlytics and push logging follows
     * BuildEnv.isEnableLog.
     */
    fun initStatistics() {
        statisticsManager.init(this, BuildEnv.isEnableCrashlytics)
        statisticsManager.initJPush(BuildEnv.isEnableLog, this)
    }

    fun initXLog() {
        // The check stops repeated calls from planting a second LogManager tree, which would log
        // each message twice; get resolves LogManager from Koin.
        if (Timber.forest().none { it is LogManager }) Timber.plant(get<LogManager>())
    }

    /**
     * Reading netWorkReceiver here builds it through its injector on first call; it is registered
     * for connectivity-change broadcasts.
     */
    fun registerNetworkReceiver() {
        registerReceiver(netWorkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
