package com.github.kr328.clash.service.network

import android.annotation.SuppressLint
import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.data.preferences.AppPreferences
import com.github.kr328.clash.service.repo.ApiService
import com.github.kr328.clash.service.repo.model.ConnectionInfoRequest
import com.github.kr328.clash.service.repo.resource.mapResource
import com.google.gson.Gson
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.internal.toLongOrDefault

class ConnectionPassProcessNetwork(
    private val apiService: ApiService,
    private val appPreferences: AppPreferences
) {

    var isUpLoading: Boolean = false
    private fun clearConnectionInfoCache() {
        appPreferences.setServerId(0)
        appPreferences.setServerIp("")
        appPreferences.setProtoNameConnected("")
        appPreferences.setHttpSuccess(-1)
        appPreferences.setHttpDuration(-1)
        appPreferences.setIcmpDelay(0)
        appPreferences.setIcmpLoss(0.0f)
        appPreferences.setBandwidth(0)
        appPreferences.setDnsSuccess(false)
        appPreferences.setDnsDuration(0)
    }

    private fun hasConnectionInfoCache(): Boolean {
        return appPreferences.getProtoNameConnected() != ""
    }

    @SuppressLint("CheckResult")
    private fun uploadConnectionInfo() {
        if (isUpLoading)
            return
        if (appPreferences.getHttpSuccess() == -1)
            return
        if (appPreferences.getHttpDuration() == -1L)
            return

        val durationTime =
            BackgroundApp.backgroundApp.getOvTrafficCollectManager().getTrafficInfo().i
        val localIp = appPreferences.getLocalIp()
        val serverId = appPreferences.getServerId()
        val serverIp = appPreferences.getServerIp()
        val protoNameConnected = appPreferences.getProtoNameConnected()
        val httpSuccess = appPreferences.getHttpSuccess()
        val httpDuration = appPreferences.getHttpDuration()
        val icmpDelay = appPreferences.getIcmpDelay()
        val icmpLoss = appPreferences.getIcmpLoss()
        val bandwidth = appPreferences.getBandwidth()
        val dnsSuccess = appPreferences.getDnsSuccess()
        val dnsDuration = appPreferences.getDnsDuration()
        isUpLoading = true
        apiService.uploadConnectionInfo(
            ConnectionInfoRequest(
                localIp, serverId, serverIp, protoNameConnected,
                durationTime.toLongOrDefault(0L), httpSuccess == 1, httpDuration, icmpDelay,
                icmpLoss, bandwidth, dnsSuccess, dnsDuration
            )
        ).mapResource(Gson())
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({ resource ->
                isUpLoading = false
                if (resource.success) {
                    clearConnectionInfoCache()
                }
            }) { t ->
                t.printStackTrace()
            }
    }

    fun checkAndSummitConnection() {
        if (hasConnectionInfoCache()) {
            summitConnection()
        }
    }

    fun summitConnection() {
        uploadConnectionInfo()
    }

    companion object {
        const val TAG = "PassProcessNetwork"
    }
}
