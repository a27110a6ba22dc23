/*
 * Holds the state of the proxy app selection screen. At construction it gets preferences and the
 * installed app cache from Koin's global context, works out the proxied package set and flags each
 * cached app. A loading state follows bus events. Clicks write to one of two preference lists,
 * chosen by whether the package is in the default list proxyAppsV2. The bus subscription is
 * registered under this instance and released in onCleared.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.lifecycle.MutableLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.event.UpdateAppModelListEvent
import com.belmemex.fenlabex.tv.widget.LoadingType
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.entity.AppModel
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.registerInBus
import com.fenlabex.common.preferences.AppPreferences
import org.koin.core.context.GlobalContext
import timber.log.Timber

class AppModelViewModel : BaseViewModel() {
    /**
     * Starts as LOADING, becomes SUCCESS in init if the cache already holds apps, then follows
     * each UpdateAppModelListEvent.
     */
    val loadingStateLiveData = MutableLiveData(LoadingType.LOADING)

    /**
     * Both lookups run once at construction, so Koin must already be started or construction
     * fails.
     */
    val appPreferences: AppPreferences = GlobalContext.get().get()
    val appCache: AppCache = GlobalContext.get().get()

    /**
     * Read once, so later language changes are not seen by this instance.
     */
    val language: String = appPreferences.language

    // Apps selected by default plus those added by the user, minus those the user deselected
    val proxyApps: Set<String> = appPreferences.proxyAppsV2.toSet() + appPreferences.proxyAppsNotInSelected.toSet() - appPreferences.proxyAppsUnSelected.toSet()

    init {
        RxBus.rxBus.ofType(UpdateAppModelListEvent::class.java)
            .subscribe {
                // Every loadingType other than SUCCESS maps to LOADING; postValue may be called
                // from any thread and delivers to observers on the main thread.
                when(it.loadingType) {
                    LoadingType.SUCCESS -> {
                        loadingStateLiveData.postValue(LoadingType.SUCCESS)
                    }
                    else -> {
                        loadingStateLiveData.postValue(LoadingType.LOADING)
                    }
                }
            }
            .registerInBus(this)
        // The list may be read before this screen opens (the bus does not replay its SUCCESS).
        if (appCache.installAppList.isNotEmpty()) loadingStateLiveData.value = LoadingType.SUCCESS

        Timber.tag("testProxyAppModel").d("------>1")
        // Sets isProxy from proxyApps, which was computed once. For example, V2 {a,b},
        // NotInSelected {c} and UnSelected {b} give {a,c}. Clicks later do not update these flags.
        appCache.installAppList.forEach { item ->
            item.isProxy = proxyApps.contains(item.packages)
        }

        Timber.tag("testProxyAppModel").d(
            appCache.installAppList.filter { it.isProxy }.toString()
        )
    }

    /**
     * Ends the subscriptions registered under this instance in init.
     */
    override fun onCleared() {
        super.onCleared()
        RxBus.unRegister(this)
    }

    /**
     * check true means the app is being selected. For a default package, selecting removes it from
     * UnSelected and deselecting adds it there. For any other package, selecting adds it to
     * NotInSelected and deselecting removes it. Deselecting default b writes UnSelected {b}, so
     * the next view model built leaves b out. Only preferences change here; proxyApps is not
     * recomputed.
     */
    fun dealProxyItemClick(appModel: AppModel, check: Boolean) {
        if (appPreferences.proxyAppsV2.contains(appModel.packages)) {
            Timber.tag("testProxyTest").d("is in: ${appModel.packages}")
            if (check) {
                // Edits a mutable copy and assigns it back, so the preference setter receives the
                // whole new list.
                val set = appPreferences.proxyAppsUnSelected.toMutableList()
                set.remove(appModel.packages)
                appPreferences.proxyAppsUnSelected = set
            } else {
                val set = appPreferences.proxyAppsUnSelected.toMutableList()
                Timber.tag("testProxyTest").d("add: ${appModel.packages}")
                set.add(appModel.packages)
                appPreferences.proxyAppsUnSelected = set
            }
        } else {
            Timber.tag("testProxyTest").d("is not in: ${appModel.packages}")
            if (check) {
                val set = appPreferences.proxyAppsNotInSelected.toMutableList()
                Timber.tag("testProxyTest").d("add: ${appModel.packages}")
                set.add(appModel.packages)
                appPreferences.proxyAppsNotInSelected = set
            } else {
                val set = appPreferences.proxyAppsNotInSelected.toMutableList()
                Timber.tag("testProxyTest").d("remove: ${appModel.packages}")
                set.remove(appModel.packages)
                appPreferences.proxyAppsNotInSelected = set
            }
        }
        Timber.tag("testProxyTest")
            .d("appPreferences.proxyAppsUnSelected: ${appPreferences.proxyAppsUnSelected}")
        Timber.tag("testProxyTest")
            .d("appPreferences.proxyAppsNotInSelected: ${appPreferences.proxyAppsNotInSelected}")
    }
}
