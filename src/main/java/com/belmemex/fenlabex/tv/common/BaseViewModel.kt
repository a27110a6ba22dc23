/*
 * Base ViewModel that takes shared services lazily from the global Koin container and turns failed
 * Resource results into toasts. checkAndTipErrorInfo first lets dealAlertError handle account and
 * permission flags, then falls back to showMsg for the server message. It also holds state for an
 * update dialog and download progress.
 */
package com.belmemex.fenlabex.tv.common

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.fenlabex.common.R
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateLoginEvent
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.SystemRepository
import com.fenlabex.common.repo.UserRepository
import com.fenlabex.common.repo.model.UpdateInfo
import com.fenlabex.common.repo.resource.Resource
import org.koin.core.context.GlobalContext
import splitties.init.appCtx
import splitties.toast.createToast

open class BaseViewModel : ViewModel(), UpgradeAction {

    /**
     * Each lazy property is resolved from the global Koin context on first read, so Koin must be
     * started before any is touched, and a missing definition fails at that read.
     */
    val context: Context by lazy { GlobalContext.get().get<Context>() }
    val systemRepository: SystemRepository by lazy { GlobalContext.get().get<SystemRepository>() }
    val upgradeManager: UpgradeManager by lazy { GlobalContext.get().get<UpgradeManager>() }
    val userRepository: UserRepository by lazy { GlobalContext.get().get<UserRepository>() }
    val appPreferences1: AppPreferences by lazy { GlobalContext.get().get<AppPreferences>() }

    val baseLoadingLiveData: LoadingLiveData by lazy { GlobalContext.get().get<LoadingLiveData>() }

    var checkUpdateIsSuccess = mutableStateOf(false)
    var isShowUpdateDialog = mutableStateOf(false)
    var updateInfo = mutableStateOf(UpdateInfo())
    var progressLiveData: MutableLiveData<Int> = MutableLiveData(0)
    var isShowProgressDialogLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Nothing is shown when getErrorMessage hands back a null message; the throwable is ignored.
     */
    private fun showMsg(resource: Resource<*>, model: BaseViewModel) =
        resource.getErrorMessage(model.context) { msg, throwable ->
            if (msg != null) {
                // Error code 20010 asks the UI to refresh the login state
                if (resource.code == 20010) {
                    val loginEvent = UpdateLoginEvent(true)
                    RxBus.send(loginEvent)
                }
                // Toasts through the Koin-provided Context, unlike dealAlertError, which uses
                // appCtx.
                Toast.makeText(model.context, msg, Toast.LENGTH_SHORT).show()
            }
        }

    fun checkAndTipErrorInfo(
        resource: Resource<*>,
        isOnlyShowMsg: Boolean = false
    ) {
        // With isOnlyShowMsg the flag checks are skipped; otherwise a resource with
        // isNeedBindPhone set gets only the bind-phone toast and no generic message.
        if (isOnlyShowMsg) showMsg(resource, this)
        else {
            if (!dealAlertError(resource)) {
                showMsg(resource, this)
            }
        }
    }

    /**
     * Flags are tested in a fixed order and the first match wins: a resource with both
     * isNoVpnPermission and isUserExpired set shows only the VPN toast.
     */
    private fun dealAlertError(resource: Resource<*>): Boolean {
        if (resource.isNeedBindPhone) {
            // Only an exact "en" gets English; any other language value gets the other hard-coded
            // text.
            val text =
                if (appPreferences1.language == "en") "Please use mobile APP to bind your mobile phone" else "请使用穿梭手机APP绑定手机。"
            appCtx.createToast(text, Toast.LENGTH_SHORT).show()
            return true
        } else if (resource.isNoVpnPermission) {
            appCtx.createToast(R.string.requires_vpn_permission, Toast.LENGTH_SHORT).show()
            return true
        } else if (resource.logoutIsVip) {
            appCtx.createToast(R.string.logout_is_vip, Toast.LENGTH_SHORT).show()
            return true
        } else if (resource.isUserExpired) {
            appCtx.createToast(R.string.toast_vip, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }
}
