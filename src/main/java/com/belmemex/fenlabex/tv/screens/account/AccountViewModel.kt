/*
 * Holds the account screen's Compose state and runs its repository calls on the io scheduler, with
 * results handled on the main thread. Construction starts a read of locally stored user info.
 * Logout shows the shared loading state while it runs, stops the Clash service on success and
 * raises logoutSuccess, which SettingFocusOnDispose reads.
 */
package com.belmemex.fenlabex.tv.screens.account

import androidx.compose.runtime.mutableStateOf
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.fenlabex.proxy.clash.util.stopClashService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.context.GlobalContext

class AccountViewModel : BaseViewModel() {

    var transocktID = mutableStateOf<Int?>(null)
    var phone = mutableStateOf<String?>(null)
    /**
     * Stays false until a successful logout; nothing here sets it back.
     */
    var logoutSuccess = mutableStateOf(false)

    // 加载状态
    private val loadingLiveData: LoadingLiveData by lazy {
        GlobalContext.get().get()
    }

    init {
        refreshUserInfo()
    }

    fun refreshUserInfo() {
        userRepository.getUserMiscInfoFromLocal()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed or empty result leaves the earlier ID and phone in place; errors are
                // only printed.
                if (it.success && it.data != null) {
                    transocktID.value = it.data?.fenlabex_id
                    phone.value = it.data?.phone
                }
            }, {
                it.printStackTrace()
            })
    }

    fun logout() {
        userRepository.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs on the thread that calls subscribe, so the mask shows before the io work
                // starts; doOnTerminate clears it on the main thread after success or error.
                loadingLiveData.value = true
            }.doOnTerminate {
                loadingLiveData.value = false
            }
            .subscribe({
                // The service is stopped before the flag is raised; other results go to
                // checkAndTipErrorInfo.
                if (it.success && it.data != null) {
                    context.stopClashService()
                    logoutSuccess.value = true
                } else {
                    checkAndTipErrorInfo(it)
                }
            }, {
                it.printStackTrace()
            })
    }
}
