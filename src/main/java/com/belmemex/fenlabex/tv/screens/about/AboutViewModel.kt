/*
 * Drives the about screen by counting quick taps that switch on a debug mode and reveal the upload
 * button, and by uploading logs on request. dealOpenDebugMode keeps its click count and timestamp
 * across calls, so every tap must reach it in order. When debug logging is first turned on, it
 * broadcasts the change inside the app's own package and initialises the upload manager. uploadLog
 * flushes the log manager first, then shows the shared loading state through the main scope, and
 * clears it from either upload callback.
 */
package com.belmemex.fenlabex.tv.screens.about

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.github.kr328.clash.common.constants.Intents
import com.fenlabex.common.R
import com.fenlabex.common.cache.isEnableClashLog
import com.fenlabex.common.log.LogUploadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import splitties.init.appCtx
import splitties.toast.createToast
import unnamed.LogManager

class AboutViewModel : BaseViewModel() {

    /**
     * Taps counted so far; it only grows, and only by taps that come within 1000 ms of the
     * previous one.
     */
    private var clickCount = 0
    /**
     * Time of the latest tap in epoch milliseconds; it is rewritten on every call, so the 1000 ms
     * window is measured from tap to tap.
     */
    private var lastClickTime: Long = 0
    
    // 日志上传管理器
    private val logUploadManager: LogUploadManager by lazy {
        GlobalContext.get().get()
    }
    
    // 日志管理器
    private val logManager: LogManager by lazy {
        GlobalContext.get().get()
    }

    // 加载状态
    internal val loadingLiveData: LoadingLiveData by lazy {
        GlobalContext.get().get()
    }
    
    // 主协程作用域
    private var mainScope: CoroutineScope = GlobalContext.get().get()

    fun dealOpenDebugMode(context: Context ,mainViewModel: MainViewModel) {
        // The first tap seeds the timestamp with the current time, so its gap is near zero and it
        // counts; taps at 0, 400 and 900 ms bring the count to 1, 2 and 3.
        if (clickCount == 0) {
            lastClickTime = System.currentTimeMillis()
        }

        // A gap of 1000 ms or more adds nothing, but the timestamp still moves, so the next tap is
        // measured from this one.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            clickCount++
        }

        lastClickTime = System.currentTimeMillis()

        if (clickCount >= CLICK_COUNT_MAX) {
            // 唤起debugMode
            mainViewModel.uploadButtonVisibleStateData.value = true
            // If debug logging is already on, only a toast is shown; otherwise logging is turned
            // on, announced and the upload manager is set up.
            if (isEnableClashLog) {
                appCtx.createToast(R.string.opened_debug, Toast.LENGTH_SHORT).show()
            } else {
                appCtx.createToast(R.string.open_debug, Toast.LENGTH_SHORT).show()
                isEnableClashLog = true
                // 顺带通知一下
                val intent = Intent()
                // Limiting the broadcast to this package keeps it to receivers inside the app.
                intent.setPackage(context.packageName)
                intent.action = Intents.ACTION_IS_ENABLE_CLASH_LOG
                context.sendBroadcast(intent)

                // 初始化
                logUploadManager.init()
            }
        }
    }

    /**
     * 上传日志
     */
    fun uploadLog() {
        // 防止重复点击 - 如果正在上传，直接返回
        if (loadingLiveData.value) {
            return
        }

        // 先flush到磁盘
        logManager.flush()

        // 显示进度遮罩
        mainScope.launch {
            loadingLiveData.value = true
        }

        // 上传日志
        logUploadManager.uploadLog("CLICK", 
            uploadCallBack = object :
                LogUploadManager.UploadCallBack {
                // Start and progress events are ignored, so the mask stays up until success or
                // failure.
                override fun uploadStart() {
                }

                override fun uploadProgress(progress: Int) {

                }

                override fun uploadSuccess() {
                    mainScope.launch {
                        // 关闭进度遮罩
                        loadingLiveData.value = false
                    }
                    appCtx.createToast(R.string.log_upload_success, Toast.LENGTH_SHORT).show()
                }

                // Both outcomes clear the mask; a failure code of 1 selects the need-login
                // message, and any other code selects the generic failure message.
                override fun uploadFail(code: Int) {
                    mainScope.launch {
                        // 关闭进度遮罩
                        loadingLiveData.value = false
                    }
                    // 是否需要登录
                    if (code == 1) {
                        appCtx.createToast(R.string.log_upload_failed_need_login, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        appCtx.createToast(R.string.log_upload_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    companion object {
        /**
         * Number of quick taps needed to open debug mode.
         */
        const val CLICK_COUNT_MAX = 3
    }
}
