/*
 * Sets up Koin dependency injection for the TV app: one call to initKoin starts a global Koin
 * container with three modules, namely core singletons, screen view models and repositories.
 * Nothing is built at startup; each get() resolves its argument by type when a consumer first
 * asks, so the order of declarations does not matter, only that every needed type is registered
 * somewhere.
 */
package com.belmemex.fenlabex.tv.app

import android.content.Context
import com.tordevio.billingclient.pay.PayManager
import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.common.UpgradeManager
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.screens.setting.SettingViewModel
import com.belmemex.fenlabex.tv.screens.shop.ShopViewModel
import com.belmemex.fenlabex.tv.screens.speed.SpeedViewModel
import com.belmemex.fenlabex.tv.screens.splash.SplashViewModel
import com.belmemex.fenlabex.tv.utils.NetWorkReceiver
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.connection_check.ConnectionCheckManager
import com.fenlabex.common.database.FenlabexDB
import com.fenlabex.common.log.AliyunLogStsUploadManager
import com.fenlabex.common.log.AliyunSDKLogUploadManager
import com.fenlabex.common.log.ConnectionLogManager
import com.fenlabex.common.log.ConnectionLogStsUploadManager
import com.fenlabex.common.log.LocationLogStsUploadManager
import com.fenlabex.common.log.LogUploadManager
import com.fenlabex.common.network.ApiServiceImp
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiService
import com.fenlabex.common.repo.BillingRepository
import com.fenlabex.common.repo.ChannelRepository
import com.fenlabex.common.repo.SystemRepository
import com.fenlabex.common.repo.UserRepository
import com.fenlabex.lib_statistics.AnalyticsTrackingManager
import com.fenlabex.lib_statistics.LocationTrackingManager
import com.fenlabex.lib_statistics.StatisticsManager
import com.fenlabex.proxy.lines.LinesManager
import com.fenlabex.proxy.log.ConnectionInfoManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module
import unnamed.LocationUtils
import unnamed.LogManager

interface KoinAction : BaseApplicationAction {
    /**
     * startKoin may run only once per process, because Koin throws if a container is already
     * started, so this must be called exactly once, typically from application startup.
     */
    fun initKoin() = withAction {
        val viewModelModule = module {
            viewModel { MainViewModel(get(), get(), get(), get(), get()) }
            viewModel { SettingViewModel(get(), get()) }
            // The first SpeedViewModel argument is not taken from the container but from
            // parameters the caller passes with parametersOf; requesting this view model without
            // such a parameter fails at resolution time.
            viewModel { p -> SpeedViewModel(p.get(), get(), get(), get()) }
            viewModel { ShopViewModel(get(), get(), get(), get()) }
            viewModel { SplashViewModel(get()) }
        }

        val repositoryModule = module {
            single { ChannelRepository(get(), get(), get(), get()) }
            single { UserRepository(get(), get(), get(), get(), get(), get()) }
            single { SystemRepository(get(), get(), get(), get()) }
            single { BillingRepository(get(), get(), get()) }
        }

        startKoin {
            // Level.NONE silences Koin's own logging, so resolution errors appear only as
            // exceptions, not log lines.
            androidLogger(Level.NONE)
            androidContext(this@withAction)
            modules(
                module {
                    // Registers the withAction receiver itself, which is also the Android context
                    // above, so classes asking for its type get this same instance.
                    single { this@withAction }
                    single { AppPreferences(get()) }
                    // BuildEnv.isProdApi is read once, when the singleton is first created, and
                    // chooses which API backend the client targets.
                    single { ApiServiceImp(get(), get(), BuildEnv.isProdApi) }
                    // ApiService is derived from the ApiServiceImp singleton, so both share one
                    // underlying client and the implementation is built first.
                    single<ApiService> { get<ApiServiceImp>().getApiService() }
                    // buildDataBase runs lazily on first request, and single keeps one instance
                    // for the process.
                    single { this@withAction.buildDataBase() }
                    // One shared MainScope, which uses the main dispatcher with a supervisor job,
                    // so consumers injecting CoroutineScope all launch into the same scope.
                    single { MainScope() }
                    single { LinesManager(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
                    single { ConnectionLogManager(get(), get(), get(), get()) }
                    single { ConnectionLogStsUploadManager(get(), get(), get(), get(), get()) }
                    single { ConnectionCheckManager(get()) }
                    single { ConnectionInfoManager(get(), get(), get()) }
                    single { LogManager(get()) }
                    single { LogUploadManager(get(), get(), get(), get(), get()) }
                    single { AliyunSDKLogUploadManager(get(), get()) }
                    single { AppCache(get()) }
                    single { PayManager(get(), get(), get(), get()) }
                    // The two loading LiveData types are distinct classes, so each gets its own
                    // singleton, both starting at false.
                    single { LoadingLiveData(false) }
                    single { LoadingTextLiveData(false) }
                    single { NetWorkReceiver() }
                    single { UpgradeManager(get()) }
                    single { StatisticsManager() }
                    single { LocationUtils(get()) }
                    single { AnalyticsTrackingManager(get(), get(), get(), get()) }
                    single { LocationTrackingManager(get(), get(), get(), get()) }
                    single { AliyunLogStsUploadManager(get(), get(), get(), get(), get()) }
                    single { LocationLogStsUploadManager(get(), get(), get(), get(), get()) }
                    single { DomainProvider(get()) }
                },
                viewModelModule,
                repositoryModule
            )
        }
    }
}
