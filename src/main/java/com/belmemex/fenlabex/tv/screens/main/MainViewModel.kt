/*
 * Backs the main TV screen with Compose state and LiveData for lines, account details, network
 * type, the QR code and the push message. Bus subscriptions made in init react to network changes
 * (Wi-Fi or Ethernet triggers getUserInfo, which starts every remote load), to logout and to
 * user-info updates; all of them are registered against this instance and dropped in onCleared.
 * Each remote load subscribes on the IO scheduler and writes state on the main thread, or hands an
 * unsuccessful response to checkAndTipErrorInfo. The VPN check asks the user for consent through a
 * result fragment when needed and maps the outcome to VpnSupportCheckDialogResult.
 */
package com.belmemex.fenlabex.tv.screens.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.VpnService
import android.widget.Toast
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.LoadingTextLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.screens.line.PingAction
import com.belmemex.fenlabex.tv.screens.speed.SpeedViewModel
import com.belmemex.fenlabex.tv.utils.checkWifiState
import com.belmemex.fenlabex.tv.utils.format
import com.belmemex.fenlabex.tv.utils.generateBitmap
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.cache.isEnableClashLog
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateLoginEvent
import com.fenlabex.common.event.UpdateNetWorkEvent
import com.fenlabex.common.event.UpdateUserInfoEvent
import com.fenlabex.common.event.registerInBus
import com.fenlabex.common.extention.ForResultFragment
import com.fenlabex.common.log.LogUploadManager
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ChannelRepository
import com.fenlabex.common.repo.isLogin
import com.fenlabex.common.repo.model.Line
import com.fenlabex.proxy.lines.LinesManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import splitties.toast.createToast
import timber.log.Timber

class MainViewModel(
    val channelRepository: ChannelRepository,
    val linesManager: LinesManager,
    val appPreferences: AppPreferences,
    val logUploadManager: LogUploadManager,//上传日志
    val appCache: AppCache
) : BaseViewModel(), MainViewAction, PingAction{
    var coroutineScope: CoroutineScope?=null
    var selectedIndex: Int=-1//记录当前选中的线路index
    /**
     * Nullable link to the speed screen; dealLineSelected forwards a selection only while this is
     * set.
     */
    var speedViewModel: SpeedViewModel? =null
    //页面号，默认0
    val currentPageIndex = mutableStateOf(0)
    val linesState=mutableStateOf<List<Line>>(emptyList())
    var transocktID= mutableStateOf<Int?>(null)
    var phone= mutableStateOf<String?>(null)
    var cc= mutableStateOf<String?>(null)
    var email= mutableStateOf<String?>(null)
    var days= mutableStateOf(0)
    /**
     * Starts as the localized expired text; refeshUserInfo overwrites it with expire_at, which can
     * be null.
     */
    var experat= mutableStateOf<String?>(context.getString(R.string.vip_expired))
    //设备vpn支持检测结果
    val deviceVpnSupportCheckResult=MutableLiveData(VpnSupportCheckDialogResult.NONE)
    // 二维码图片
    val qqScanner = mutableStateOf<Bitmap?>(null)
    /**
     * Default text is replaced only when getStatcData receives a non-null pc_push_msg.
     */
    var pushMessage= mutableStateOf(context.getString(R.string.push_message))
    var pushUrl= mutableStateOf("")
    var currentTime= mutableStateOf(format(System.currentTimeMillis(), "HH:mm"))
    var wifiState= mutableStateOf(context.checkWifiState())
    val currentLine= mutableStateOf<Line?>(null)
    val autoReconnectState= mutableIntStateOf(0)
    //订阅到期
    val userExpired =mutableStateOf(false)
    val isShowUserExpiredDialog=mutableStateOf(false)
    //是否登录
    val isLogin= mutableStateOf(isLogin())
    //网络状态 0无网络 1以太网 2wifi
    var networkState= mutableStateOf(-1)
    val uploadButtonVisibleStateData=MutableLiveData(false)
    val isShowPaySuccessDialog= mutableStateOf(false)
    val isShowPayFailDialog= mutableStateOf(false)

    init {
        //网络切换的监听
        RxBus.rxBus.ofType(UpdateNetWorkEvent::class.java).subscribe({
            // Wi-Fi and Ethernet both call getUserInfo, so every switch to a connected network
            // reloads everything; NET_NOCONNECT only records 0, and unknown strings change
            // nothing.
            when(it.networkState){
                "NET_WIFI"->{
                    networkState.value=2
                    Timber.tag("testMain").d("NET_WIFI")

                    getUserInfo()
                }
                "NET_ETHERNET"->{
                    networkState.value=1
                    Timber.tag("testMain").d("NET_ETHERNET")

                    getUserInfo()

                }
                "NET_NOCONNECT"->{
                    networkState.value=0

                }
                else->{}
            }
        }).registerInBus(this)

        RxBus.rxBus.ofType(UpdateLoginEvent::class.java).subscribe{
            // Comparing with true treats a null isLogout as not a logout; the token is cleared
            // through the Koin-global AppPreferences rather than the injected appPreferences.
            if(it.isLogout==true){
                GlobalContext.get().get<AppPreferences>().token=null
                isLogin.value=false
            }
        }.registerInBus(this)
        // Passes true so the repository knows this refresh was triggered by the event.
        RxBus.rxBus.ofType(UpdateUserInfoEvent::class.java).subscribe{
            refeshUserInfo(true)
        }.registerInBus(this)
    }
    /**
     * Starts five independent asynchronous loads, so their results can arrive in any order. A
     * successful refeshUserInfo also calls getLink, so getLink can run twice per call.
     */
    fun getUserInfo(){
        Timber.tag("testloadChannels").d("getUserInfo" )
        loadChannels()
        Timber.tag("testMain").d("getUserInfo" )
        refeshUserInfo()
        getStatcData()
        getLink()//获取链接，生成二维码使用
        checkUpgarde(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the handlers registered with registerInBus(this), which capture this view model
        // and would otherwise keep updating it after it is cleared.
        RxBus.unRegister(this)
    }
    /**
     * 获取链接，生成二维码使用
     */
    fun getLink() {
        userRepository.getLinks().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    // Renders site_tickets as a 400 by 400 bitmap; if url is null, null is passed
                    // to generateBitmap.
                    qqScanner.value = generateBitmap(it.data?.url?.site_tickets,400,400)
                } else {
                    checkAndTipErrorInfo(it)
                }
            }, { Timber.e(it) })
    }
    /**
     * 获取已经存储在本地的线路并赋值
     */
    fun renderLines(){
        // Reads only what linesManager already holds; loadChannels calls this after a successful
        // remote fetch.
        linesState.value= linesManager.lines
        val line= linesManager.currentLine
        Timber.tag("testcurrentLine").d("line:$line" )
        currentLine.value=line
    }
    /**
     * 切换线路
     */
    fun dealLineSelected(line: Line){
        // Stores the choice in linesManager first, so later readers of linesManager.currentLine
        // match the UI state set next.
        linesManager.currentLine=line
        Timber.tag("testcurrentLine").d("line1:$line" )
        currentLine.value=line
        speedViewModel?.dealSelectLine(line)

    }
    /**
     * 请求远端线路并刷新列表，isNeedPing 为 true 时测速
     */
    fun loadChannels(isNeedPing: Boolean = true): Disposable {
        // Returns the Disposable so a caller can cancel it. With the default isNeedPing of true, a
        // successful fetch renders the lines and then pings them; a failed one only reports the
        // error.
        return channelRepository.getLinesFromRemote()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.success) {
                        renderLines()
                        if (isNeedPing) ping()
                    } else {
                        checkAndTipErrorInfo(it)
                    }
                },
                { Timber.e(it) }
            )
    }
    /**
     * 开启日志收集时初始化日志上传
     */
    fun checkIsNeedInitSts() {
        if (isEnableClashLog)
            logUploadManager.init()
    }

    /**
     * isOnUpdateUserInfoEvent 是收到更新用户信息事件后 主动更新
     */
    fun refeshUserInfo(isOnUpdateUserInfoEvent: Boolean=false): Disposable {
        // Unlike refeshUserInfoByPay, an unsuccessful response is not reported here, and a
        // successful one also refreshes the QR link.
        return userRepository.getUserMiscInfoFromRemote(isOnUpdateUserInfoEvent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    transocktID.value=it.data?.fenlabex_id
                    phone.value=it.data?.phone
                    cc.value=it.data?.cc
                    // Email, days and expired status keep their old values when the server omits
                    // them, while transocktID, phone, cc and experat are overwritten even with
                    // null.
                    it.data?.email?.let {
                        email.value=it
                    }
                    it.data?.remaining_days?.let {
                        days.value=it
                    }
                    experat.value=it.data?.expire_at
                    it.data?.expired?.let {
                        userExpired.value=it
                    }
                    getLink()//获取链接，生成二维码使用
                }
            }, { Timber.e(it) })
    }
    /**
     * Same field mapping as refeshUserInfo, but it uses the repository's default flag, reports
     * failures through checkAndTipErrorInfo and does not call getLink.
     */
    fun refeshUserInfoByPay(): Disposable {
        return userRepository.getUserMiscInfoFromRemote()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    transocktID.value=it.data?.fenlabex_id
                    phone.value=it.data?.phone
                    cc.value=it.data?.cc
                    it.data?.email?.let {
                        email.value=it
                    }
                    it.data?.remaining_days?.let {
                        days.value=it
                    }
                    experat.value=it.data?.expire_at
                    it.data?.expired?.let {
                        userExpired.value=it
                    }
                } else {
                    checkAndTipErrorInfo(it)
                }
            }, { Timber.e(it) })
    }
    /**
     * 检测设备是否支持vpn
     */
    fun checkIsDeviceSupportVpn(
        activity: FragmentActivity, loadingTextLiveData: LoadingTextLiveData,coroutineScope: CoroutineScope
    ) {
        // needChange is ignored. Example: the user denies consent, so block(false, null) yields
        // NONE and no dialog is shown; prepare throws, so block(null, false) yields NO_SUPPORT.
        // The state is set inside the given scope.
        checkVpnPermission(activity){
            support,needChange->
            coroutineScope.launch{
                deviceVpnSupportCheckResult.value = when (support) {
                    true -> VpnSupportCheckDialogResult.SUPPORT
                    false -> VpnSupportCheckDialogResult.NONE
                    null -> VpnSupportCheckDialogResult.NO_SUPPORT
                }
            }
        }
    }
   private fun checkVpnPermission(activity: FragmentActivity, block: (support:Boolean?,needChange:Boolean?) -> Unit) {
        try {
            // A null intent means consent is already granted, so the else branch reports support
            // at once; a non-null intent must be shown to the user.
            val intent_vpn = VpnService.prepare(activity)
            if (intent_vpn != null) {
                // Receives the consent activity's result; anything other than RESULT_OK is treated
                // as a refusal and also shows a toast.
                val function: (Int, Intent?) -> Unit = { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        block(true,true)
                    } else {
                        block(false, null)
                        //点了取消
                        activity.createToast(com.fenlabex.common.R.string.requires_vpn_permission, Toast.LENGTH_SHORT).show()
                    }
                }
                // The fragment is added without a view under the tag forResult;
                // commitAllowingStateLoss avoids an exception if the activity state has already
                // been saved.
                val fragment = ForResultFragment()
                fragment.setIntent(intent_vpn)
                fragment.setCallback(function)
                activity.supportFragmentManager.beginTransaction().add(fragment, "forResult")
                    .commitAllowingStateLoss()
            } else {
                block(true,true)
            }
        } catch (e: Exception) {
            Timber.tag("isDeviceSupportVpn").e("isDeviceSupportVpn error => $e")
            block(null,false)
        }
    }
    fun hideTipIsSupportVpnDialog(){
        // Resetting to NONE is how the screen dismisses the VPN support dialog.
        deviceVpnSupportCheckResult.value=VpnSupportCheckDialogResult.NONE
    }
    fun getStatcData(): Disposable {
       return systemRepository.getStaticData().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success && it.data != null) {
                    it.data?.tv_qq_group_qr_code//查询二维码开关，结果未使用
                    it.data?.pc_push_msg?.let {
                        pushMessage.value=it
                    }
                    it.data?.pc_push_url?.let {
                        pushUrl.value=it
                    }
                    // Both connect config values are persisted to appPreferences only when
                    // present, so older stored values survive a response that omits them.
                    it.data?.connect_base_config_auto_v1?.let {
                        appPreferences.connectBaseConfigAuto=it
                    }
                    it.data?.connect_base_config_select_v1?.let {
                        appPreferences.connectBaseConfigSelect=it
                    }
                } else {
                    checkAndTipErrorInfo(it)
                }
            }, { Timber.e(it) })

    }
    /**
     * SUPPORT means permission is granted, NO_SUPPORT means the check threw, and NONE means no
     * dialog, either initially, after a refusal or after hideTipIsSupportVpnDialog.
     */
    enum class VpnSupportCheckDialogResult{
        SUPPORT,NO_SUPPORT,NONE
    }
}
