/*
 * Connects the Clash service's start and stop broadcasts to the connection UI. One of two
 * observers is registered in onViewCreated and removed in onDestroyView, and which one depends on
 * whether a fragment was supplied. On each event it launches on the shared scope, writes 2 or 0
 * into the owning FenlabexConnect, and maps that state to a ConnectActionBase callback. Starting
 * and stopping the service is delegated to a ClashCoreServiceHelper that is built in init.
 */
package com.fenlabex.proxy.lines

import android.app.Activity
import androidx.fragment.app.Fragment
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.BootsInfo
import com.fenlabex.proxy.clash.remote.Broadcasts
import com.fenlabex.proxy.clash.remote.Remote
import java.lang.ref.SoftReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import unnamed.logi

/**
 * Handles clash service start / stop and connection state updates.
 */
class ClashVpnConnect(
    private val fragment: Fragment? = null,
    private val activity: Activity,
    private val connectActionBase: ConnectActionBase,
    private val appPreferences: AppPreferences,
    private val fenlabexConnect: FenlabexConnect,
) : IVpnConnect {

    companion object {
        const val TAG = "ClashVpnConnect"
    }

    override val coreServiceHelper: ClashCoreServiceHelper

    /**
     * This observer is used when a fragment was given. It reacts only to start and stop, and it
     * skips the update once the soft reference to the fragment has been cleared.
     */
    private val receiver = object : Broadcasts.Observer {
        private val mReference: SoftReference<Fragment?> = SoftReference(fragment)

        override fun onProfileChanged() = Unit

        override fun onProfileLoaded() = Unit

        override fun onServiceRecreated() = Unit

        override fun onStarted() {
            if (mReference.get() != null) {
                mainScope.launch { updateUIForClash(2) }
            }
        }

        override fun onStopped(cause: String?) {
            if (mReference.get() != null) {
                mainScope.launch { updateUIForClash(0) }
            }
        }
    }

    /**
     * Same as receiver, but guarded by a soft reference to the activity. It is used when no
     * fragment was passed.
     */
    private val receiverActivity = object : Broadcasts.Observer {
        private val mReference: SoftReference<Activity> = SoftReference(activity)

        override fun onProfileChanged() = Unit

        override fun onProfileLoaded() = Unit

        override fun onServiceRecreated() = Unit

        override fun onStarted() {
            if (mReference.get() != null) {
                mainScope.launch { updateUIForClash(2) }
            }
        }

        override fun onStopped(cause: String?) {
            if (mReference.get() != null) {
                mainScope.launch { updateUIForClash(0) }
            }
        }

    }

    val mainScope: CoroutineScope

    init {
        // requireContext throws if the fragment is not attached, so this object must be built
        // after attachment.
        val context = if (fragment != null) {
            fragment.requireContext()
        } else {
            activity
        }
        // The coroutine scope and LinesManager are looked up in the Koin root scope, so both must
        // be defined there before construction.
        mainScope = GlobalContext.get().scopeRegistry.rootScope.get()
        val linesManager = GlobalContext.get().scopeRegistry.rootScope.get<LinesManager>()

        coreServiceHelper = ClashCoreServiceHelper(context, linesManager, appPreferences)
    }

    var config: BootsInfo? = null

    override fun activityCreate() {}

    override fun activityDestroy() {}

    override fun activityStart() {}

    override fun activityStop() {}

    /**
     * Uses the same fragment test as onViewCreated, so the observer that was added is the one
     * removed.
     */
    override fun onDestroyView() {
        if (fragment != null) {
            Remote.broadcasts.removeObserver(receiver)
        } else {
            Remote.broadcasts.removeObserver(receiverActivity)
        }
    }

    override fun onViewCreated() {
        if (fragment != null) {
            Remote.broadcasts.addObserver(receiver)
        } else {
            Remote.broadcasts.addObserver(receiverActivity)
        }
        // After registering, the UI is restored from the current running flag with isRestoreState
        // set to true. This way a start or stop that happened while no observer was attached still
        // shows.
        if (clashRunning) {
            updateUIForClash(2, true)
        } else {
            updateUIForClash(0, true)
        }
    }

    override fun bindService() {
    }

    override fun unbindService() {
        logi(TAG, "unbindService...")
    }

    /**
     * Updates the UI according to the current connection state.
     */
    private fun dealStatusChanged(isRestoreState: Boolean = false) {
        // 0 / 4: not connected, 1: connecting, 2: connected, 3: stopping
        when (fenlabexConnect.state) {
            1 -> connectActionBase.dealConnectingStatus()
            2 -> connectActionBase.dealConnectedStatus(isRestoreState)
            3 -> connectActionBase.dealStoppingStatus()
            // States 0 and 4 share the not-connected path. Any other value matches no branch and
            // leaves the UI unchanged.
            0, 4 -> connectActionBase.dealNotConnected(
                isRestoreState
            )
        }
    }

    /**
     * The state is written into the shared FenlabexConnect before dispatching, because
     * dealStatusChanged reads it back from there.
     */
    private fun updateUIForClash(stateTmp: Int, isRestoreState: Boolean = false) {
        fenlabexConnect.state = stateTmp
        dealStatusChanged(isRestoreState)
    }

    /**
     * Read from the broadcasts holder on every access.
     */
    val clashRunning: Boolean
        get() = Remote.broadcasts.clashRunning

    override fun startService(proto: String?) = coreServiceHelper.startCoreService()

    /**
     * Always reports true after asking the helper to stop.
     */
    override fun stopVpn(): Boolean {
        coreServiceHelper.stopCoreService()
        return true
    }

}
