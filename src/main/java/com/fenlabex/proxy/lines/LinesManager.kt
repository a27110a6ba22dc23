/*
 * Keeps the lines the TV shows and the one the user picked, and connects to it. The lines are the
 * rows of the Room line table, shown with one "auto select" line (id -3, empty name) in front in
 * place of the server's own auto lines (-1 free, -2 VIP). The pick is kept in
 * AppPreferences.selectedLineId.
 *
 * checkAndConnect checks the VPN consent and the membership a VIP line needs, asks the backend for
 * a session (api/2/line/connect for one line, api/2/line/connectmultiple for the auto line), turns
 * the servers of the reply into a clash config (the static-data template, its PROXY group filled
 * with the servers, the rules of the proxy mode) in AppCache.loadData, and starts the VPN through
 * the FenlabexConnect of the speed screen. disconnect ends the session on the backend.
 */
package com.fenlabex.proxy.lines

import android.content.Context
import android.net.VpnService
import com.fenlabex.common.AUTO_SELECT_LINE
import com.fenlabex.common.ProxyMode
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.cache.ServerNameMapServerInfoItem
import com.fenlabex.common.database.FenlabexDB
import com.fenlabex.common.event.RxBus
import com.fenlabex.common.event.UpdateNetWorkEvent
import com.fenlabex.common.event.registerInBus
import com.fenlabex.common.log.ConnectionLogManager
import com.fenlabex.common.network.util.DomainProvider
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.repo.ApiCodeError
import com.fenlabex.common.repo.ChannelRepository
import com.fenlabex.common.repo.Error
import com.fenlabex.common.repo.UserRepository
import com.fenlabex.common.repo.model.BootsInfo
import com.fenlabex.common.repo.model.Cipher
import com.fenlabex.common.repo.model.Config
import com.fenlabex.common.repo.model.ConnectConfig
import com.fenlabex.common.repo.model.ConnectResponse
import com.fenlabex.common.repo.model.Line
import com.fenlabex.common.repo.model.Proxy
import com.fenlabex.common.repo.model.RemoteConnectConfig
import com.fenlabex.common.repo.model.defaultConnectBaseConfigAuto
import com.fenlabex.common.repo.model.defaultConnectBaseConfigSelect
import com.fenlabex.common.repo.resource.Resource
import com.fenlabex.proxy.clash.remote.Remote
import com.fenlabex.proxy.clash.util.stopClashService
import com.fenlabex.proxy.log.ConnectionInfoManager
import com.google.gson.Gson
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class LinesManager(
    private val context: Context,
    private val appPreferences: AppPreferences,
    private val appCache: AppCache,
    private val fenlabexDB: FenlabexDB,
    private val mainScope: CoroutineScope,
    private val channelRepository: ChannelRepository,
    private val userRepository: UserRepository,
    private val connectionLogManager: ConnectionLogManager,
    private val connectionInfoManager: ConnectionInfoManager,
    private val domainProvider: DomainProvider,
) {
    private val gson = Gson()

    private val autoSelectLine = Line(id = AUTO_SELECT_LINE, isFree = true, name = "")

    /**
     * The table rows the shown lines were made from (cacheId cleared), and the shown lines. The
     * shown Line objects are kept while the table holds the same rows, so the ping results set on
     * them stay.
     */
    private var tableLines: List<Line>? = null
    private var tvLines: List<Line> = listOf(autoSelectLine)

    private var fenlabexConnect: WeakReference<FenlabexConnect>? = null
    private var connectDisposable: Disposable? = null

    /**
     * The backend session of the running connection: line id and boostSession.
     */
    private var session: Pair<Int, String>? = null

    private var isNeedIgnoreNetworkStateChange = false

    /**
     * The line of the running (or last started) connection, named as the backend named it.
     */
    var currentSelectedLine: Line? = null
        private set

    val lines: List<Line>
        @JvmName("linesOfTable") get() {
            val stored = readLinesTable().map { it.copy(cacheId = 0) }
            if (stored != tableLines) {
                tableLines = stored
                tvLines = forTv(stored)
            }
            return tvLines
        }

    fun getLines(): List<Line> = lines

    /**
     * The picked line; the auto line while nothing (or a line no longer listed) was picked.
     */
    var currentLine: Line
        get() = lines.firstOrNull { it.id == appPreferences.selectedLineId } ?: autoSelectLine
        set(value) {
            appPreferences.selectedLineId = value.id
        }

    init {
        RxBus.rxBus.ofType(UpdateNetWorkEvent::class.java)
            .subscribe { dealNetworkStateChanged(it.networkState) }
            .registerInBus(this)
    }

    /**
     * Shows these lines (just loaded from the backend, which also stored them in the table) with
     * the ping results the caller copied onto them.
     */
    fun setLinesForTv(lines: List<Line>) {
        tableLines = lines.map { it.copy(cacheId = 0) }
        tvLines = forTv(lines)
    }

    fun setFenlabexConnect(fenlabexConnect: FenlabexConnect) {
        this.fenlabexConnect = WeakReference(fenlabexConnect)
    }

    /**
     * The connect or stop the user just asked for changes the network (the VPN comes or goes):
     * the next network change is not acted on.
     */
    fun setNeedIgnoreNetworkStateChange(isNeedIgnore: Boolean) {
        isNeedIgnoreNetworkStateChange = isNeedIgnore
    }

    /**
     * ignoreCheckSpeed true: the auto line takes the first server instead of url-testing them all.
     * canLoop: a connect request that timed out is sent once more.
     */
    fun checkAndConnect(
        context: Context,
        ignoreCheckSpeed: Boolean?,
        canLoop: Boolean,
        onConnecting: () -> Unit,
        onError: (Resource<*>) -> Unit,
    ) {
        if (VpnService.prepare(context) != null) {
            onError(Resource.error<Any>(Error.LOCAL_VPN_PERMISSION))
            return
        }
        val line = currentLine
        if (!line.isFree && !appCache.isVip) {
            onError(Resource.error<Any>(Error.LOCAL_USER_EXPIRED))
            return
        }
        onConnecting()
        val isAuto = line.id == AUTO_SELECT_LINE
        val request = if (isAuto) channelRepository.connectMultiple() else channelRepository.connect(line.id)
        connectDisposable?.dispose()
        connectDisposable = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                val data = resource.data
                if (resource.success && data != null && data.code == 0) {
                    dealConnected(line, isAuto, ignoreCheckSpeed == true, data, onError)
                } else if (resource.error == Error.LOCAL_TIME_OUT && canLoop) {
                    mainScope.launch { checkAndConnect(context, ignoreCheckSpeed, false, onConnecting, onError) }
                } else {
                    onError(dealConnectError(resource))
                }
            }, {
                onError(Resource.error<Any>(Error.getLocal(it)))
            })
    }

    fun disconnect() {
        val (lineId, boostSession) = session ?: return
        session = null
        channelRepository.disconnect(lineId, boostSession)
            .subscribeOn(Schedulers.io())
            .subscribe({ Timber.d("disconnect line $lineId: ${it.success}") }, { Timber.e(it) })
    }

    private fun readLinesTable(): List<Line> =
        runCatching { runBlocking(Dispatchers.IO) { fenlabexDB.linesDao().getAllLines() } }
            .onFailure { Timber.e(it) }
            .getOrDefault(emptyList())

    private fun forTv(lines: List<Line>): List<Line> =
        listOf(autoSelectLine) + lines.filterNot { it.isAutoLine() }

    /**
     * A reply code other than 0 arrives as a success from mapOriginalResource; it is made an
     * error here. An expired membership refreshes the profile, so the VIP state follows it.
     */
    private fun dealConnectError(resource: Resource<ConnectResponse>): Resource<*> {
        val data = resource.data
        if (data != null && data.code != 0) {
            if (ApiCodeError.toError(data.code) == ApiCodeError.MEMBERSHIP_EXPIRED) {
                userRepository.getUserMiscInfoFromRemote()
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { Timber.e(it) })
                return Resource.error<Any>(Error.LOCAL_USER_EXPIRED)
            }
            return Resource.error<Any>(Error.REMOTE_MESSAGE, data.error ?: data.errors?.firstOrNull())
        }
        // The API host did not answer: race the hosts so the next try goes to one that does.
        if (resource.error == Error.LOCAL_UNKNOWN_HOST) {
            domainProvider.checkRaceDomainUpdateIndex()
        }
        return resource
    }

    private fun dealConnected(
        line: Line,
        isAuto: Boolean,
        ignoreCheckSpeed: Boolean,
        data: ConnectResponse,
        onError: (Resource<*>) -> Unit,
    ) {
        val lineId = data.lineID ?: line.id
        session = lineId to data.boostSession
        val lineName = data.lineName ?: line.name

        val configs = data.configs?.takeIf { it.isNotEmpty() } ?: listOfNotNull(data.config)
        val servers = configs.mapNotNull { config ->
            serverOf(config)?.let { Triple(proxyOf(config, it), it, config) }
        }.distinctBy { it.first.name }
        if (servers.isEmpty()) {
            disconnect()
            onError(Resource.error<Any>(Error.LOCAL_UNKNOWN, "no SS or Trojan server in the connect reply"))
            return
        }
        val bootsInfos = servers.map { it.second }
        connectionLogManager.getSession()
        connectionLogManager.method(bootsInfos)
        connectionLogManager.setConnectionLineInfo(bootsInfos, lineName)
        connectionLogManager.updateStrategy(isAuto)

        val template = if (isAuto && !ignoreCheckSpeed) {
            appPreferences.connectBaseConfigAuto.ifEmpty { defaultConnectBaseConfigAuto }
        } else {
            appPreferences.connectBaseConfigSelect.ifEmpty { defaultConnectBaseConfigSelect }
        }
        val base = gson.fromJson(template, ConnectConfig::class.java)
        val names = servers.map { it.first.name }
        base.proxy_groups.forEach { it.proxies = names.toMutableList() }
        base.proxies = servers.map { it.first }
        val rules = if (appPreferences.mode == ProxyMode.global) appPreferences.clashRulesGlobal else appPreferences.clashRulesChina
        // Set on the JSON tree: the templates have no log-level, which ConnectConfig.copy rejects.
        appCache.loadData = gson.toJson(gson.toJsonTree(base).asJsonObject.apply {
            add("rules", gson.toJsonTree(rules.ifEmpty { base.rules }))
        })
        appPreferences.currentClashGroupName = base.proxy_groups.first().name

        servers.forEach { (proxy, server, config) ->
            appCache.serverNameAndInfoMap[proxy.name] =
                ServerNameMapServerInfoItem(if (isAuto) null else lineId, server.server ?: "", config.mapProto())
        }
        // The group starts on its first member, until clash reports its choice.
        connectionInfoManager.currentServerName = names.first()
        currentSelectedLine = line.copy(name = lineName)

        val connect = fenlabexConnect?.get()
        if (connect == null) {
            disconnect()
            onError(Resource.error<Any>(Error.LOCAL_UNKNOWN, "no connection screen to start the VPN from"))
            return
        }
        connect.startVpn(data.protoName)
    }

    private fun serverOf(config: Config): BootsInfo? = when (config.proto) {
        0 -> config.SSConf
        5 -> config.trojanConf
        else -> null
    }?.takeIf { it.server != null && it.port != null }

    /**
     * The clash proxy for a server; named "server:port". Only SS and Trojan are asked for.
     */
    private fun proxyOf(config: Config, server: BootsInfo): Proxy {
        val name = "${server.server}:${server.port}"
        return if (config.proto == 0) {
            Proxy(
                name = name, type = "ss", server = server.server!!, port = server.port!!,
                cipher = server.method ?: Cipher.CHACHA20_IETF_POLY1305, password = server.password, udp = true
            )
        } else {
            val ssl = config.inJson?.let { runCatching { gson.fromJson(it, RemoteConnectConfig::class.java) }.getOrNull() }?.ssl
            Proxy(
                name = name, type = "trojan", server = server.server!!, port = server.port!!,
                password = server.password, udp = true, sni = ssl?.sni ?: server.host,
                skip_cert_verify = ssl?.let { !it.verify }
            )
        }
    }

    /**
     * Without a network the tunnel carries nothing: the VPN is stopped and the session ended.
     */
    private fun dealNetworkStateChanged(networkState: String?) {
        if (isNeedIgnoreNetworkStateChange) {
            isNeedIgnoreNetworkStateChange = false
            return
        }
        if (networkState == "NET_NOCONNECT" && Remote.broadcasts.clashRunning) {
            Timber.d("network lost, stop the VPN")
            context.stopClashService()
            disconnect()
        }
    }
}
