/*
 * Collects the diagnostic fields of one connection attempt as an ordered key-value list, then
 * sends them as a single map once the attempt ends. start() opens a flow: it creates a new
 * connection id, raises a generation counter, refills the list with device and app base fields and
 * marks a log as pending. The flow hooks only write while the flow flag is set, and connectOn,
 * connectError and connectTimeout each clear that flag. upload() refuses while a flow is open;
 * otherwise it fills in the final fields, snapshots the list and hands the snapshot to the upload
 * manager, initialising the manager on first use. Every completion path clears the list only if
 * the generation it captured is still current. Nothing here locks; only the generation field is
 * volatile.
 */
package com.fenlabex.common.log

import android.content.Context
import android.os.Build
import com.jaredrummler.android.device.DeviceName
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.model.BootsInfo
import com.fenlabex.common.repo.model.Kv
import com.fenlabex.common.utils.getConnectedType
import com.github.kr328.clash.service.util.getScreen
import com.fenlabex.common.utils.rawlanguageTAG
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Holds the log of one connection attempt at a time; a new start() replaces the previous attempt's
 * fields and path.
 */
class ConnectionLogManager(
    val context: Context,
    val appPreferences: AppPreferences,
    val appCache: AppCache,
    val logUploadManager: ConnectionLogStsUploadManager,
) {

    /**
     * Values written to STRATEGY by updateStrategy.
     */
    object Strategy {
        const val auto = "auto"
        const val current = "current"
    }

    /**
     * Becomes true only after the upload manager's init reports success. After a failed init it
     * stays false, so the next upload() tries init again.
     */
    private var isConnectionLogUploaderInitialized = false
    /**
     * Only orders trace lines; it never affects what is uploaded.
     */
    private val logTraceSequence = AtomicLong()

    // 记录是否是连接流程
    private var isStartConnectFlow = false

    //记录时间轴
    var connectStartTime: Long = 0L
    /**
     * Empty until the first start(), which assigns a fresh random UUID. The CONNECTION_ID field
     * copies this value when the list is rebuilt, not when the id changes.
     */
    var connectionId: String = ""
        private set
    /**
     * start() raises this value. An upload captures it, and clearConnectionLog compares against
     * it, so a clear that belongs to an older attempt is ignored. The field is volatile so that an
     * upload callback on another thread reads the latest value.
     */
    @Volatile
    private var connectionLogGeneration: Long = 0L
    /**
     * Set by start() and cleared with the list. upload() does nothing while this is false, for
     * example before the first start() or after the log has been cleared.
     */
    private var hasPendingConnectionLog = false
    /**
     * Base time for DURATION; set by start().
     */
    private var startTimestamp               = 0L
    /**
     * GET_SESSION is endSessionTimestamp minus this value. start() does not reset either
     * timestamp.
     */
    private var startSessionTimestamp        = 0L
    /**
     * Set by getSession(); connectOn measures CONNECT_ON from this moment.
     */
    private var endSessionTimestamp          = 0L
    private var endConnectSuccess            = 0L

    // 日志节点
    val actionPathSet = mutableSetOf<String>()

    // 需要上报的日志
    val logKvList = mutableListOf<Kv>()
    /**
     * Read only by initKvList, so updateDevice affects the DEVICE field from the next reset
     * onward, not the current list.
     */
    var device: String = "Android"
    /**
     * Fills the list before any start(), so updateKv finds the base entries in place.
     */
    init {
        resetKvList()
    }

    /**
     * Values are read each time this runs, so every reset picks up the current id, device and
     * domain. Empty strings reserve a slot that updateKv later fills in place, which keeps the
     * base fields in this order in the uploaded map.
     */
    private fun initKvList(): List<Kv> {
        return listOf(
            Kv(ACTION_PATH, ""),
            Kv(ANDROID_ID, "${appPreferences.deviceIdLazy}"),
            Kv(APP_VERSION, "${AppCommonConfig.mParamMap["app_version"]}"),
            Kv(BUNDLE_ID, context.packageName),
            Kv(CHANNEL, "${AppCommonConfig.mParamMap["google"]}"),
            Kv(CONNECT_ON, ""),
            Kv(GET_SESSION, ""),
            Kv(DURATION, ""),
            Kv(CONNECT_MODE, ""),
            Kv(DEVICE, device),
            Kv(DEVICE_CODE, appCache.getDeviceInfo()?.codename ?: ""),
            Kv(DEVICE_NAME, DeviceName.getDeviceName()),
            Kv(HARD_WARE, Build.HARDWARE),
            Kv(HOST, DomainProvider.getDomain()),
            Kv(LANGUAGE, rawlanguageTAG()),
            Kv(LINK_STATUS, ""),
            Kv(MAC, ""),
            Kv(MODEL, Build.MODEL),
            Kv(NETWORK, ""),
            Kv(OS_BRAND, Build.BRAND),
            Kv(OS_VERSION, Build.VERSION.RELEASE),
            Kv(SYSTEM_VER, Build.VERSION.SDK_INT.toString()),
            Kv(SCREEN, context.getScreen()),
            Kv(SERVER_IP, ""),
            Kv(SERVER_NAME, ""),
            Kv(STRATEGY, ""),
            Kv(USER_ID, ""),
            Kv(METHOD, ""),
            Kv(UUID, "${appPreferences.deviceIdLazy}"),
            Kv(CONNECTION_ID, connectionId),
        )
    }

    /**
     * Any fields that updateKv appended beyond the base set are dropped here. LINK_STATUS starts
     * at "0"; only connectOn sets it to "1".
     */
    private fun resetKvList() {
        logKvList.clear()
        logKvList.addAll(initKvList())
        updateKv(LINK_STATUS, "0")
        traceLogState("resetKvList")
    }

    /**
     * 日志归零
     */
    @Synchronized
    private fun clearConnectionLog(generation: Long) {
        // Example: an upload captures generation 3, then start() raises it to 4 before the
        // callback arrives; clear(3) is skipped, so the new attempt's fields survive.
        if (generation != connectionLogGeneration) {
            traceLogState("clearConnectionLog.skipped", generation)
            return
        }
        traceLogState("clearConnectionLog.before", generation)
        // The list is left empty, not refilled with base fields. updateKv calls made before the
        // next start() append to this empty list, and that start()'s reset discards them.
        hasPendingConnectionLog = false
        logKvList.clear()
        actionPathSet.clear()
        traceLogState("clearConnectionLog.after", generation)
    }

    /**
     * Turns epoch milliseconds into local date-time text; returns an empty string if formatting
     * throws.
     */
    private fun tansToString(time: Long): String {
        try {
            val fm =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH) //可以自己拼接格式 yyyy-MM-dd hh:mm:ss 或yyyy-MM-dd HH:mm:ss
            return fm.format(time);
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 追踪连接日志状态（需开启连接日志追踪）
     */
    private fun traceLogState(
        event: String,
        expectedGeneration: Long? = null,
        expectedConnectionId: String? = null,
    ) {
        // Returns before any work when tracing is off, so trace calls cost nothing in normal runs.
        if (!AppCommonConfig.isEnableConnectionLogTrace()) {
            return
        }

        val activeFieldKeys = logKvList.map { it.key }.toSet()
        // Right after a clear, all base keys show as missing; right after a reset, none do.
        val missingBaseFieldKeys = BASE_LOG_FIELD_KEYS - activeFieldKeys

        Timber.tag(TAG).d(
            buildString {
                append("Connection log trace: ")
                append("sequence=${logTraceSequence.incrementAndGet()}, ")
                append("event=$event, ")
                append("thread=${Thread.currentThread().name}, ")
                append("expectedGeneration=$expectedGeneration, ")
                append("currentGeneration=$connectionLogGeneration, ")
                append("expectedConnectionId=$expectedConnectionId, ")
                append("currentConnectionId=$connectionId, ")
                append("isStartConnectFlow=$isStartConnectFlow, ")
                append("fieldCount=${activeFieldKeys.size}, ")
                append("missingBaseFields=$missingBaseFieldKeys, ")
                append("actionPath=$actionPath")
            },
        )
    }

    /**
     * Milliseconds since start(); for example, start at 1000 and an error at 4500 gives "3500".
     */
    private fun updateDuration() {
        updateKv(DURATION, (System.currentTimeMillis() - startTimestamp).toString())
    }

    private fun uploadConnectionLog(
        logToUpload: Map<String, String>,
        generation: Long,
        uploadConnectionId: String,
        onCompleted: ((String) -> Unit)?,
    ) {
        // Shared by both callback outcomes, so the clear and onCompleted run at most once for this
        // upload, even if the manager reports more than one result.
        val completed = AtomicBoolean(false)

        Timber.tag(TAG).d("Uploading connection log: fieldCount=${logToUpload.size}")
        logUploadManager.uploadLog(
            logToUpload,
            object : AliyunLogStsUploadManager.UploadCallBack {
                override fun uploadFail(code: Int) {
                    Timber.tag(TAG).d("Connection log upload failed: $code")
                    completeUpload(completed, generation, uploadConnectionId, onCompleted)
                }

                // Progress is ignored; only the final outcome matters.
                override fun uploadProgress(progress: Int) = Unit

                override fun uploadStart() {
                    Timber.tag(TAG).d("Connection log upload started")
                }

                override fun uploadSuccess() {
                    Timber.tag(TAG).d("Connection log upload success")
                    completeUpload(completed, generation, uploadConnectionId, onCompleted)
                }
            },
        )
    }

    /**
     * Failure and success end the same way: the attempt's log is discarded either way, and the
     * caller receives the id of the connection that was sent.
     */
    private fun completeUpload(
        completed: AtomicBoolean,
        generation: Long,
        uploadConnectionId: String,
        onCompleted: ((String) -> Unit)?,
    ) {
        if (!completed.compareAndSet(false, true)) {
            return
        }

        // The clear runs before onCompleted, so the callback already sees an empty list when the
        // generation is still current.
        traceLogState("upload.completeBeforeClear", generation, uploadConnectionId)
        clearConnectionLog(generation)
        onCompleted?.invoke(uploadConnectionId)
    }

    /**
     * 构建上传日志
     */
    fun buildFinalLog() {
        // Writes the fields known only at the end of an attempt. REGION and the two start-time
        // keys are not base fields, so updateKv appends them. USER_ID is overwritten from
        // preferences here, replacing any value from updateUserInfo.
        traceLogState("buildFinalLog.before")
        updateKv(ACTION_PATH, actionPath)
        updateKv(USER_ID, appPreferences.userId.toString())
        updateKv(NETWORK, getConnectedType(context))
        updateKv(MAC, appCache.getMacAddress() ?: "")
        updateKv(REGION, appCache.getLocation() ?: "")
        updateKv(CONNECT_START_TIME, connectStartTime.toString())
        updateKv(CONNECT_START_TIME_FORMAT, tansToString(connectStartTime))
        updateKv(CONNECT_MODE, appPreferences.getMode())

        Timber.tag(TAG).d("Built connection log fields=${(logKvList.map { it.key }).toMutableList()}")

        traceLogState("buildFinalLog.after")
        // Reset after writing, so a second call without setConnectStartTime records "0".
        connectStartTime = 0L
    }
    /**
     * api/connect失败
     */

    fun connectError(errorMsg: String) {
        // The flag makes the three terminal hooks mutually exclusive: whichever runs first closes
        // the flow, and the later ones return, for example connectTimeout after connectError.
        if (!isStartConnectFlow) return
        isStartConnectFlow = false
        updateDuration()
        actionPathSet.add(CONNECT_ERROR)
        updateKv(CHECKVPN_CONNECTION_ERROR_MSG, errorMsg)
    }

    /**
     * vpn建立连接
     */

    fun connectOn() {
        if (!isStartConnectFlow) return
        isStartConnectFlow = false
        // Computed before updateDuration and measured from the end of getSession(). The result
        // depends on getSession having run in this flow, because start() leaves
        // endSessionTimestamp unchanged.
        val duration = System.currentTimeMillis() - endSessionTimestamp
        updateDuration()
        // The only place that marks the link as up.
        updateKv(LINK_STATUS, "1")
        updateKv(CONNECT_ON, duration.toString())
        actionPathSet.add(CONNECT_ON)
        traceLogState("connectOn")
    }

    /**
     * 建立连接超时
     */
    fun connectTimeout() {
        if (!isStartConnectFlow) return
        isStartConnectFlow = false
        updateDuration()
        actionPathSet.add(CONNECT_ERROR_TIMEOUT)
        updateKv(CHECKVPN_CONNECTION_ERROR_MSG, "api connect timeout")
    }


    /**
     * The set keeps insertion order and collapses repeats, e.g. "start->getSession->connect-on".
     */
    val actionPath: String get() = actionPathSet.joinToString("->")

    /**
     *  获取加速信息
     */
    fun getSession() {
        // Does not close the flow. A repeated call overwrites the timing, but the path node
        // appears only once.
        if (!isStartConnectFlow) return
        endSessionTimestamp = System.currentTimeMillis()
        updateKv(GET_SESSION, (endSessionTimestamp - startSessionTimestamp).toString())
        actionPathSet.add(GET_SESSION)
    }

    fun method(bootsInfos: List<BootsInfo>) {
        if (!isStartConnectFlow) return
        // Each entry is formatted as "(server:port,method)", and the entries are joined with
        // commas.
        val list =
            bootsInfos.map { "(${it?.server}:${it?.port},${it?.method})" }
                .toMutableList().toList()

        updateKv(METHOD, list.joinToString(","))
    }

    /**
     * Boolean flags are sent as "1" or "0".
     */
    fun mapToInt(boolean: Boolean): Int {
        return if (boolean) 1 else 0
    }

    /**
     * Not gated by the flow flag, so it writes at any time. A null message leaves any earlier
     * CHECK_TO_PROXY_MSG in place.
     */
    fun setCheckToProxy(checkToProxy: Boolean, checkToProxyMsg: String?, checkToProxyTime: Long) {
        updateKv(CHECK_TO_PROXY, mapToInt(checkToProxy).toString())
        checkToProxyMsg?.let { updateKv(CHECK_TO_PROXY_MSG, it) }
        updateKv(CHECK_TO_PROXY_TIME, checkToProxyTime.toString())
    }

    /**
     * Same pattern as setCheckToProxy: null message or DNS arguments keep their earlier values.
     */
    fun setCheckVpnInfo(checkVpn: Boolean, checkVpnMsg: String?, checkUrlDns: String?, checkVpnTime: Long) {
        updateKv(CHECK_VPN, mapToInt(checkVpn).toString())
        checkVpnMsg?.let { updateKv(CHECK_VPN_MSG, it) }
        checkUrlDns?.let { updateKv(CHECK_URL_DNS, it) }
        updateKv(CHECK_VPN_TIME, checkVpnTime.toString())
    }
    /**
     * Each line entry is formatted as "server:port", and the entries are joined with commas; this
     * method also ignores the flow flag.
     */
    fun setConnectionLineInfo(lineIPs: List<BootsInfo>, lineName: String) {
        val list =
            lineIPs.map { "${it?.server}:${it?.port}" }.toMutableList().toList()
        updateKv(SERVER_IP, list.joinToString(","))
        updateKv(SERVER_NAME, lineName)
    }
    /**
     * CURRENT_SERVER is not a base key, so the first call appends it.
     */
    fun setCurrentLine(line: String) {
        updateKv(CURRENT_SERVER, line)
    }

    /**
     * 开始获取加速信息
     */
    fun setStartGetSessionTime() {
        // Outside a flow, the session start time is left unchanged.
        if(!isStartConnectFlow) return
        startSessionTimestamp = System.currentTimeMillis()
    }

    /**
     * 开始记录日志
     */
    @Synchronized
    fun start() {
        // The previous id and generation are kept only so the trace can show what was replaced.
        val previousConnectionId = connectionId
        val previousGeneration = connectionLogGeneration
        // The id and generation change before resetKvList, so the rebuilt list carries the new
        // CONNECTION_ID. Raising the generation also voids the clear of any upload still in
        // flight.
        connectionId = java.util.UUID.randomUUID().toString()
        connectionLogGeneration++
        hasPendingConnectionLog = true
        isStartConnectFlow = true
        resetKvList()
        startTimestamp = System.currentTimeMillis()
        // The path restarts with the single START node.
        actionPathSet.clear()
        actionPathSet.add(START)
        traceLogState("start", previousGeneration, previousConnectionId)
    }


    /**
     * 更新或插入
     */
    @Synchronized
    fun updateKv(key: String, value: String) {
        // Linear search for the first match. An existing key keeps its position and only its value
        // changes; an unknown key is appended at the end.
        val kv = logKvList.firstOrNull { it.key == key }
        if (kv == null) {
            logKvList.add(Kv(key, value))
            return
        }

        kv.value = value
    }

    /**
     * 更新策略
     */
    fun updateStrategy(isAuto: Boolean) {
        // true maps to "auto", false maps to "current".
        if (isAuto) {
            updateKv(STRATEGY, Strategy.auto)
        } else {
            updateKv(STRATEGY, Strategy.current)
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo() {
        // A null VIP state counts as "0". With no cached user, USER_ID becomes "0" and the other
        // user fields keep their earlier values.
        val user = appCache.getUserInfo()
        updateKv(IS_VIP, if (appCache.isVip() == true) "1" else "0")
        if (user != null) {
            updateKv(USER_ID, "${user.user_id}")
            updateKv(NICK_NAME, "${user.nick}")
            updateKv(FENLABEX_ID, "${user.fenlabex_id}")
            // CONTACT is written only for non-device logins. An empty email falls back to the
            // phone, which the string template renders as "null" when the phone is absent.
            if (!appPreferences.isDeviceLogin)
                updateKv(
                    CONTACT,
                    if (user.email.isNullOrEmpty()) "${user.phone}" else user.email.toString(),
                )
            updateKv(FENLABEX_ID, "${user.fenlabex_id}")
        } else updateKv(USER_ID, "0")
    }

    /**
     * 日志采集
     */
    fun upload(onCompleted: ((String) -> Unit)? = null) {
        // Nothing to send before the first start() or after this attempt's log was cleared.
        if (!hasPendingConnectionLog) {
            Timber.tag(TAG).d("Connection log upload skipped: no pending connection log")
            return
        }

        // The flow is still open because no terminal hook has run. The log stays pending, so a
        // later call can still send it.
        if (isStartConnectFlow) {
            Timber.tag(TAG).d("connect flow is not start")
            return
        }

        Timber.tag(TAG).d("Building connection log for upload")
        // Captured before building the log, so that a start() during the build can be detected.
        val initialGeneration = connectionLogGeneration
        val initialConnectionId = connectionId

        traceLogState("upload.beforeBuild", initialGeneration, initialConnectionId)

        buildFinalLog()
        // Copied into a map so that later updateKv calls or clears cannot change what is sent; the
        // map keeps the list's order.
        val logSnapshot = logKvList
            .map { it.key to it.value }
            .toMap()
        val snapshotGeneration = connectionLogGeneration
        val snapshotConnectionId = connectionId

        traceLogState("upload.afterSnapshot", initialGeneration, initialConnectionId)

        // A mismatch is only logged; the snapshot taken after the change is still sent.
        if (
            initialGeneration != snapshotGeneration ||
            initialConnectionId != snapshotConnectionId
        ) {
            Timber.tag(TAG).e(
                buildString {
                    append("Connection log changed while preparing upload: ")
                    append("entryGeneration=$initialGeneration, ")
                    append("snapshotGeneration=$snapshotGeneration, ")
                    append("entryConnectionId=$initialConnectionId, ")
                    append("snapshotConnectionId=$snapshotConnectionId")
                },
            )
        }

        Timber.tag(TAG).d(
            "Connection log ready: fieldCount=${logSnapshot.size}, " +
                "uploaderInitialized=$isConnectionLogUploaderInitialized",
        )

        // With uploading turned off, the log is discarded and the caller is still notified,
        // exactly as after a finished upload.
        if (!AppCommonConfig.isNeedUploadConnectionLog()) {
            Timber.tag(TAG).d("Connection log upload disabled by configuration")
            clearConnectionLog(snapshotGeneration)
            onCompleted?.invoke(snapshotConnectionId)
            return
        }

        // Once initialised, the manager is reused without calling init again.
        if (isConnectionLogUploaderInitialized) {
            uploadConnectionLog(
                logSnapshot,
                snapshotGeneration,
                snapshotConnectionId,
                onCompleted,
            )
            return
        }

        Timber.tag(TAG).d("Initializing connection log uploader")
        // On failure the log for this snapshot is dropped. The initialised flag stays false, so
        // the next upload() retries init.
        logUploadManager.init { isSuccess ->
            if (isSuccess) {
                isConnectionLogUploaderInitialized = true
                Timber.tag(TAG).d("Connection log uploader initialized")
                uploadConnectionLog(
                    logSnapshot,
                    snapshotGeneration,
                    snapshotConnectionId,
                    onCompleted,
                )
            } else {
                Timber.tag(TAG).e("Connection log STS uploader initialization failed")
                clearConnectionLog(snapshotGeneration)
                onCompleted?.invoke(snapshotConnectionId)
            }
        }
    }

    /**
     * 标记连接开始时间
     */
    fun setConnectStartTime(): Long {
        // Also returns the stored value, so the caller can reuse the same timestamp.
        connectStartTime = System.currentTimeMillis()
        return connectStartTime
    }


    /**
     * Only takes effect at the next list reset; see the device field.
     */
    fun updateDevice(newdevice: String): String {
        device = newdevice
        return device
    }

    companion object {
        private const val TAG = "ConnectionLogManager"

        /**
         * These keys name the entries in the uploaded map. START, GET_SESSION, CONNECT_ON,
         * CONNECT_ERROR and CONNECT_ERROR_TIMEOUT also serve as node names in the action path.
         */
        const val ACTION_PATH = "actionPath"
        const val APP_VERSION = "appVersion"
        const val BUNDLE_ID = "bundleId"
        const val CHANNEL = "channel"
        const val CONNECT_ON = "connect-on"
        const val CONNECT_ERROR = "connect-error"
        const val CONNECT_ERROR_TIMEOUT = "connect-error-timeout"
        const val GET_SESSION = "getSession"
        const val DURATION = "duration"
        const val CONNECT_MODE = "connectMode"
        const val DEVICE = "device"
        const val DEVICE_CODE = "deviceCode"
        const val DEVICE_NAME = "deviceName"
        const val HARD_WARE = "hardWare"
        const val HOST = "host"
        const val LANGUAGE = "language"
        const val LINK_STATUS = "linkStatus"
        const val MAC = "mac"
        const val MODEL = "model"
        const val NETWORK = "network"
        const val OS_BRAND = "oSBrand"
        const val OS_VERSION = "osVersion"
        const val SYSTEM_VER = "systemVer"
        const val SCREEN = "screen"
        const val SERVER_IP = "server_ip"
        const val SERVER_NAME = "server_name"
        const val STRATEGY = "strategy"
        const val USER_ID = "userId"
        const val METHOD = "method"
        const val CHECK_TO_PROXY = "checkToProxy"
        const val CHECK_TO_PROXY_MSG = "checkToProxyMsg"
        const val CHECK_TO_PROXY_TIME = "checkToProxyTime"

        const val CHECK_VPN = "checkVpn"
        const val CHECK_VPN_MSG = "checkVpnMsg"
        const val CHECK_URL_DNS = "checkUrlDns"
        const val CHECK_VPN_TIME = "checkVpnTime"
        const val START = "start"
        const val LOCAL_IP = "local_ip"
        const val CURRENT_SERVER = "current_server"
        const val CLIENT_CONNECT_LOG = "client_connect_log"
        const val CONNECT_START_TIME = "connect_start_time"
        const val CONNECT_START_TIME_FORMAT = "connect_start_time_format"
        const val CONTACT = "contact"
        const val CONTENT_LENGTH = "content_length"
        const val EXCLUDE_LIST = "exclude_list"
        const val IS_VIP = "isVIP"
        const val NICK_NAME = "nickName"
        const val REGION = "region"
        const val FENLABEX_ID = "fenlabexId"
        const val UUID = "uuid"
        const val CONNECTION_ID = "connectionId"
        const val IS_START_LINE_CHECK = "is_start_line_check"
        const val CHECKVPN_CONNECTION_ERROR_MSG = "checkvpnConnectionErrorMsg"
        const val IS_START_LOAD_LINE_LIST = "is_start_load_line_list"
        const val IS_LOAD_LINE_LIST_SUCCESS = "is_load_line_list_success"
        const val LOAD_LINE_LIST_FAILED_INFO = "load_line_list_failed_info"
        const val CHECK_SUCCESS_LIST_SIZE = "check_success_list_size"
        const val CHECK_FAILED_LIST_SIZE = "check_failed_list_size"
        const val ALL_CHECK_LIST_SIZE = "all_check_list_size"
        const val ANDROID_ID = "androidId"
        const val CONNECT_START = "connect-start"
        const val CONNECT_SUCCESS = "connect-success"
        const val KILL_SWITCH = "killSwitch"
        const val GOOGLE_TIME = "google-time"
        const val GOOGLE_RESULT = "google-result"
        const val FACEBOOK_TIME = "facebook-time"
        const val FACEBOOK_RESULT = "facebook-result"
        const val GOOGLE_INFO = "google-info"
        const val FACEBOOK_INFO = "facebook-info"
        /** 基础连接日志字段，不包含 URL/DNS 检测的动态字段。 */
        private val BASE_LOG_FIELD_KEYS = setOf(
            ACTION_PATH,
            ANDROID_ID,
            APP_VERSION,
            BUNDLE_ID,
            CHANNEL,
            CONNECT_ON,
            GET_SESSION,
            DURATION,
            CONNECT_MODE,
            DEVICE,
            DEVICE_CODE,
            DEVICE_NAME,
            HARD_WARE,
            HOST,
            LANGUAGE,
            LINK_STATUS,
            MAC,
            MODEL,
            NETWORK,
            OS_BRAND,
            OS_VERSION,
            SYSTEM_VER,
            SCREEN,
            SERVER_IP,
            SERVER_NAME,
            STRATEGY,
            USER_ID,
            METHOD,
            UUID,
            CONNECTION_ID,
        )
        /**
         * Holds the same text as CLIENT_CONNECT_LOG.
         */
        const val CLIENT_CONNECT_LOG_STORE = "client_connect_log" // 存储日志的key


    }
}
