package com.belmemex.fenlabex.tv

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.FragmentActivity
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.belmemex.fenlabex.tv.app.LoadingTextLiveData
import com.belmemex.fenlabex.tv.theme.FenlabexTvTheme
import com.belmemex.fenlabex.tv.utils.WebViewManager
import com.belmemex.fenlabex.tv.widget.LoadingDialog
import com.github.kr328.clash.common.compat.pendingIntentFlags
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateTvActivityEvent
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.utils.LanguageUtil
import dev.pelnerix.jetmagic.composables.ScreenFactoryHandler
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.android.ext.android.inject
import org.koin.compose.koinInject as get
import timber.log.Timber
import unnamed.LogManager

class MainActivity : FragmentActivity() {
    private val logManager: LogManager by inject()
    private val domainProvider: DomainProvider by inject()
    private val appCache: AppCache by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The navigator gets this activity before any goto call below, so that navigation has an
        // activity to work with.
        navman.setActivity(this)

        //页面重建时通知UpdateTvActivityEvent
        if (savedInstanceState != null) {
            // A non-null saved state means the activity is being recreated, so other listeners on
            // RxBus are told through UpdateTvActivityEvent.
            RxBus.send(UpdateTvActivityEvent())
        }

        // A start screen is chosen only when the navigator reports no screens displayed yet, so an
        // existing screen stack is not given a second start screen.
        if (navman.totalScreensDisplayed == 0) {
            // Any one of the three conditions skips the splash screen: privacy already accepted, a
            // Google Play build, or an official build.
            if (AppCommonConfig.appPreferences.isAgreePrivacy ||
                BuildEnv.isGooglePlay() ||
                BuildEnv.isOfficial()
            ) {
                navman.goto(composableResId = "mainScreen")
            } else {
                navman.goto(composableResId = "splashScreen")
            }
        }

        setContent {
            content()
        }

        //提前创建WebView
        WebViewManager.prepare(applicationContext)
    }

    /**
     * The domain race check runs only when isNeedCheckDomain is set and more than ten minutes have
     * passed since the last finished check.
     */
    override fun onResume() {
        super.onResume()
        val lastDomainCheckTime =
            AppCommonConfig.appPreferences.domainCheckFinishTime
        // Worked example: a check that finished 300000 ms ago gives interval 300000, which is
        // below 600000 (10 * 60 * 1000), so nothing runs.
        val interval = System.currentTimeMillis() - lastDomainCheckTime
        //10分钟检测一次域名
        if (appCache.isNeedCheckDomain && interval > 10 * 60 * 1000L) {
            domainProvider.checkRaceDomainUpdateIndex()
        }
    }

    override fun onPause() {
        super.onPause()
        // Setting the flag on pause lets the next onResume run a domain check once the ten-minute
        // interval has passed.
        appCache.isNeedCheckDomain = true
    }

    /**
     * 主页
     * 再 MainScreen 时，点击返回键直接退出应用
     * 其他页面，则直接调用goBack()
     *
     * 非主页
     * 调用 goBack() 和系统返回处理
     *
     * */
    override fun onBackPressed() {
        val currentScreen = navman.currentScreenComposableInstance
        if (currentScreen?.composableResId == "mainScreen") {
            navman.exitApp()
        } else {
            // goBack returns false when the navigator did not handle the back press, and only then
            // does the default system back handling run.
            if (!navman.goBack()) {
                super.onBackPressed()
            }
        }
    }


    override fun onDestroy() {
        // The order is: crm is notified, the shared WebView is released, the base class is
        // destroyed, then RxBus unregisters this activity and the log manager is closed.
        crm.onConfigurationChanged()
        WebViewManager.destroy()
        super.onDestroy()
        RxBus.unRegister(this)
        logManager.close()
    }

    @Composable
    private fun content(
        globalDialogState: LoadingLiveData = get(),
        globalTextDialogState: LoadingTextLiveData = get()
    ) {
        // Both flags start as false, and the two dialogs are independent, so both can be shown at
        // the same time.
        val showGlobalDialog = globalDialogState.observeAsState(false)
        val showTextDialog = globalTextDialogState.observeAsState(false)
        FenlabexTvTheme(false) {
            ScreenFactoryHandler()
            if (showGlobalDialog.value) {
                LoadingDialog()
            }
            if (showTextDialog.value) {
                // This is the same loading dialog, passed true, for the state held in
                // LoadingTextLiveData.
                LoadingDialog(true)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The incoming context is wrapped with the saved language before the base class stores it;
        // a null context is passed on unchanged.
        super.attachBaseContext(newBase?.let {
            LanguageUtil().getAttachBaseContext(
                it,
                AppCommonConfig.appPreferences.language
            )
        })
    }

    fun checkInstallPermission(){
        // Nothing happens when installs are already allowed; otherwise the settings screen for
        // this package opens, and its result comes back to onActivityResult under
        // INSTALL_PERMISS_CODE.
        if (!packageManager.canRequestPackageInstalls()) {
            val packageUri: Uri = Uri.parse("package:" + getPackageName())
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
            startActivityForResult(intent, INSTALL_PERMISS_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with INSTALL_PERMISS_CODE takes the first branch; every other
        // combination is logged as the second case.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            Timber.tag("testonActivityResult").d("test 1")
        }else{
            Timber.tag("testonActivityResult").d("test 2")
        }
    }

    var onDangbeiPayResultCb: ((ActivityResult) -> Unit)? = null

    /**
     * The launcher is registered as a property initializer, during construction and before the
     * activity starts. Results are forwarded to onDangbeiPayResultCb and dropped when it is null.
     */
    val requestDataLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onDangbeiPayResultCb?.invoke(result)
    }

    companion object {
        const val TAG = "MainActivity"
        const val IS_FROM_SS_NOTIFICATION = "is_from_ss_notification"
        const val IS_FROM_BACK_FRONT = "is_from_back_front"
        const val INSTALL_PERMISS_CODE = 1

        fun pendingIntent(
            context: Context,
            callback: (Intent.() -> Unit)? = null,
        ): PendingIntent {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a MainActivity already in the task to the
            // front instead of stacking another one.
            val intent = Intent(context, MainActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
            intent.putExtra("is_from_notification", true)
            intent.putExtra(IS_FROM_BACK_FRONT, true)
            // The callback runs after the default extras are set, so it can add extras or
            // overwrite them.
            callback?.invoke(intent)
            // The request code is fixed, so FLAG_UPDATE_CURRENT makes each call update the extras
            // of the same PendingIntent rather than create a separate one.
            return PendingIntent.getActivity(
                context, com.github.kr328.clash.service.R.id.nf_clash_status,
                intent,
                pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
    }
}
