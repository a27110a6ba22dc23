/*
 * Starts the app's startup data loading: device info, IP and location, MAC address, routing and
 * rule lists, server static data, the installed-app list and a log uploader, with a network
 * receiver registered last. Each public entry runs its body inside withAction, whose receiver
 * supplies the caches, preferences, repositories, package manager and coroutine scope. The steps
 * are started one after another, but most are asynchronous RxJava or coroutine jobs, so they
 * finish in any order. Results go into appCache or appPreferences, and the installed-app scan also
 * announces completion on RxBus.
 */
package com.belmemex.fenlabex.tv.app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.belmemex.fenlabex.tv.event.UpdateAppModelListEvent
import com.belmemex.fenlabex.tv.widget.LoadingType
import com.jaredrummler.android.device.DeviceName
import com.jaredrummler.android.device.DeviceName.DeviceInfo
import com.fenlabex.common.entity.AppModel
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.utils.NetworkUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Implementers get the whole startup sequence as default methods; only initData needs to be
 * called, and it reaches everything else through initRemoteData.
 */
interface InitDataAction : BaseApplicationAction {
    fun initData() {
        withAction {
            // Remote loading runs on Google Play and official builds regardless of consent; other
            // builds wait until the user has agreed to the privacy terms.
            if (isNeedInitRemoteData() || appPreferences.isAgreePrivacy) {
                initRemoteData()
            }
        }
    }

    fun initRemoteData() {
        withAction {
            // Every call here only starts its work and returns, so the order sets start order, not
            // finish order; registerNetworkReceiver is reached before any of the requests above
            // have answered.
            initDeviceInfo()
            domainProvider.checkRaceDomainUpdateIndex()
            getIp()
            getMacAddress()
            getRuteInfo()
            initStaticData()
            // The installed-app scan is left out of Google Play builds.
            if (!BuildEnv.isGooglePlay()) {
                getInstalledApps()
            }
            initAliyunLogSdk()
            registerNetworkReceiver()
        }
    }

    private fun initDeviceInfo() {
        withAction {
            DeviceName.init(this)
            // The callback runs later, and whatever result it gets is stored even when exception
            // is non-null.
            DeviceName.with(this).request { info: DeviceInfo, exception: Exception? ->
                appCache.deviceInfo = info
            }
        }
    }

    /**
     * Holds for Google Play or official builds, and lets initData skip the privacy-consent check.
     */
    fun isNeedInitRemoteData(): Boolean {
        return BuildEnv.isGooglePlay() || BuildEnv.isOfficial()
    }

    private fun initAliyunLogSdk() {
        withAction {
            aliyunSDKLogUploadManager.init(
                "YOUR_ACCESS_KEY_ID",
                "YOUR_ACCESS_KEY_SECRET",
                "YOUR_LOG_PROJECT",
                "https://ap-northeast-1.log.aliyuncs.com"
            )
        }
    }

    fun getInstalledApps() {
        withAction {
            val time1 = System.currentTimeMillis()
            // The scan runs on an IO thread in mainScope, so this method returns before any app is
            // added to installAppList.
            mainScope.launch(Dispatchers.IO) {
                val packageManager = packageManager
                var installedPackages: List<PackageInfo> =
                    packageManager.getInstalledPackages(0)
                val startTime = System.currentTimeMillis()

                // index is the position in the full package list, so skipped entries leave gaps:
                // if entries 0 and 1 are skipped, the first stored app gets index 2.
                for ((index, pkgInfo) in installedPackages.withIndex()) {
                    val appName = pkgInfo.applicationInfo?.loadLabel(packageManager).toString()
                    val icon = pkgInfo.applicationInfo?.loadIcon(packageManager)
                    // Packages without an icon or package name are logged and dropped instead of
                    // being stored half-filled.
                    if (icon == null) {
                        Timber.tag("testinitQuickStartApp").d("icon is null for appName: $appName")
                        continue
                    }
                    val packages = pkgInfo.applicationInfo?.packageName
                    if (packages == null) {
                        Timber.tag("testinitQuickStartApp").d("packages is null for appName: $appName")
                        continue
                    }
                    // The app leaves itself and system packages out of the list.
                    if (packages == packageName) {
                        continue
                    }
                    if (isSystemPackage(pkgInfo)) {
                        continue
                    }
                    // A failing add is only printed, so one bad entry does not stop the rest of
                    // the scan.
                    try {
                        appCache.installAppList.add(
                            AppModel(
                                appName,
                                icon,
                                packages,
                                index,
                                isSystemPackage(pkgInfo),
                                false
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Sent once after the loop, whether or not any app was added, so listeners can
                // refresh with the final list.
                RxBus.send(UpdateAppModelListEvent(LoadingType.SUCCESS))
                val time2 = System.currentTimeMillis()
                val elapsedMs = time2 - startTime
                Timber.tag("testloadChannels").d("in total time:" + elapsedMs)
            }

            // This only times starting the coroutine, not the scan; the real scan time is logged
            // inside the coroutine.
            val time2 = System.currentTimeMillis()
            val elapsedMs = time2 - time1
            Timber.tag("testloadChannels").d("out total time:" + elapsedMs)
        }
    }

    fun isSystemPackage(pkgInfo: PackageInfo): Boolean {
        // A missing applicationInfo counts as flags 0 and so as not a system app; any package with
        // the FLAG_SYSTEM bit set counts as a system app.
        return ((pkgInfo.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    fun getMacAddress() {
        withAction {
            mainScope.launch {
                // The lookup runs on IO, and the result is stored back on mainScope's dispatcher.
                val macAddress = withContext(Dispatchers.IO) {
                    NetworkUtils.getMacAddressFromIp(this@withAction)
                }
                appCache.macAddress = macAddress
            }
        }
    }

    fun getRuteInfo() {
        withAction {

            // Each of the four requests runs on IO and stores its result on the main thread;
            // failed or empty responses leave the saved preference unchanged.
            systemRepository.getRuteInfo("cn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.success && resource.data != null) {
                        resource.data?.let { appPreferences.ruteInfoCn = it }
                    }
                }, {
                    it.printStackTrace()
                })

            systemRepository.getRuteInfo("cn-black")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.success && resource.data != null) {
                        resource.data?.let { appPreferences.ruteInfoCnBlack = it }
                    }
                }, {
                    it.printStackTrace()
                })

            // Rule set 2 fills clashRulesChina and rule set 1 fills clashRulesGlobal; the tester
            // flag is passed on to the repository.
            systemRepository.getClashRule(2, BuildEnv.isClashRuleTester())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.success && resource.data != null) {
                        resource.data?.rules?.let { appPreferences.clashRulesChina = it }
                    }
                }) {
                    it.printStackTrace()
                }

            systemRepository.getClashRule(1, BuildEnv.isClashRuleTester())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.success && resource.data != null) {
                        resource.data?.rules?.let {
                            // 保留非IP规则，以及带掩码的IP-CIDR规则
                            appPreferences.clashRulesGlobal = it.filter {
                                !(it.contains("IP-CIDR") || it.contains("IP-CIDR6")) ||
                                    (it.contains("IP-CIDR") || it.contains("IP-CIDR6")) && it.contains("/")
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                })
        }
    }

    /**
     * Moves old proxyApps entries that are not in proxyList into proxyAppsNotInSelected, then
     * clears proxyApps. Example: proxyApps [a,b,c] and proxyList [b] give [a,c]. A repeated call
     * does nothing because proxyApps is then empty.
     */
    fun checkAndMigrateData(appPreferences: AppPreferences, proxyList: List<String>) {
        Timber.tag("checkAndMigrateData")
            .d("appPreferences.proxyApps.isNullOrEmpty(): ${appPreferences.proxyApps.isNullOrEmpty()}")
        if (!appPreferences.proxyApps.isNullOrEmpty()) {
            appPreferences.proxyAppsNotInSelected =
                appPreferences.proxyApps.filter { !proxyList.contains(it) }
            appPreferences.proxyApps = emptyList()
        }
    }

    /**
     * 获取本机ip与所在地
     */
    fun getIp() {
        withAction {
            // Location and IP are each saved only when present, so a response with just one of
            // them still updates that field.
            systemRepository.checkIp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.success && resource.data != null) {
                        resource.data?.location?.let { appCache.location = it }
                        resource.data?.ip?.let { appCache.localIp = it }
                    }
                }, {
                    it.printStackTrace()
                })
        }
    }

    /**
     * 初始化静态数据
     */
    fun initStaticData() {
        withAction {
            systemRepository.getStaticData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ resource ->
                    resource.data?.db_pay_enabled?.let {
                        Timber.tag("testchannel").d("db_pay_enabled: $it")
                        appPreferences.dbPayEnabled = it
                    }
                }, {
                    it.printStackTrace()
                })
        }
    }
}
