/*
 * Holds the speed screen's connection state: a status LiveData starting at DISCONNECTED, click
 * flags, the selected line and a FenlabexConnect that gets this model as a callback. Managers not
 * passed in are fetched lazily from Koin's root scope. An RxBus subscription swaps the weak
 * activity reference on each UpdateTvActivityEvent, and onCleared unregisters it.
 */
package com.belmemex.fenlabex.tv.screens.speed

import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData

import com.belmemex.fenlabex.tv.MainActivity
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.connect.ConnectAction
import com.belmemex.fenlabex.tv.widget.ConnectStatus
import com.fenlabex.common.connection_check.ConnectionCheckManager
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateTvActivityEvent
import com.fenlabex.common.event.registerInBus
import com.fenlabex.common.log.ConnectionLogManager
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.proxy.lines.LinesManager
import com.fenlabex.proxy.lines.FenlabexConnect
import com.fenlabex.proxy.log.ConnectionInfoManager

import dev.pelnerix.jetmagic.navigation.navman

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope

import org.koin.core.context.GlobalContext

import timber.log.Timber

class SpeedViewModel(
    activity: MainActivity,
    val linesManager: LinesManager,
    val appPreferences: AppPreferences,
    val loadingLiveData: LoadingLiveData
) : BaseViewModel(), ConnectAction, CheckConnectionAction {
    var isClickConnectionButton = false
    var isNeedChangeChannel = false
    /**
     * Each of these four managers is looked up only on first access, not when the model is built.
     */
    val mainScope: CoroutineScope by lazy { GlobalContext.get().scopeRegistry.rootScope.get<CoroutineScope>(CoroutineScope::class, null, null) }
    val connectionLogManager: ConnectionLogManager by lazy { GlobalContext.get().scopeRegistry.rootScope.get<ConnectionLogManager>(ConnectionLogManager::class, null, null) }
    val connectionCheckManager: ConnectionCheckManager by lazy { GlobalContext.get().scopeRegistry.rootScope.get<ConnectionCheckManager>(ConnectionCheckManager::class, null, null) }
    val connectionInfoManager: ConnectionInfoManager by lazy { GlobalContext.get().scopeRegistry.rootScope.get<ConnectionInfoManager>(ConnectionInfoManager::class, null, null) }
    /**
     * Held weakly because the model can outlive a recreated activity, so get() may return null.
     */
    var activity: WeakReference<MainActivity> = WeakReference(activity)
    val connectionStateData = MutableLiveData<ConnectStatus>(ConnectStatus.DISCONNECTED)
    /**
     * Gets the constructor's activity directly, so later swaps of the activity field don't reach
     * it.
     */
    val fenlabexConnect = FenlabexConnect(
        null,
        activity,
        this,
        appPreferences,
        linesManager
    )
    /**
     * Copied once at construction; later preference changes show up only if this is reassigned.
     */
    var selectedLineId = appPreferences.selectedLineId

    init {
        // Track the current activity whenever it is recreated
        RxBus.rxBus.ofType(UpdateTvActivityEvent::class.java)
            .subscribe {
                // The cast throws if navman.activity is not a MainActivity.
                this.activity = WeakReference(navman.activity as MainActivity)
            }.registerInBus(this)
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("onCleared")
        // Removes the subscription registered under this owner in init, so the bus stops calling
        // into a cleared model.
        RxBus.unRegister(this)
    }

    /**
     * Just forwards both arguments to connectClick.
     */
    fun connect(isUserClick: Boolean, launcherState: MutableState<Boolean?>?) {
        connectClick(isUserClick, launcherState)
    }
}
