/*
 * Uploads the last connection measurements held in AppPreferences and clears them once the server
 * reports success. checkAndSummitConnection uploads only when a record is pending.
 * summitConnection always tries, subject to the guards in uploadConnectionInfo. The isUpLoading
 * flag blocks a second request while one is in flight.
 */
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
        appPreferences.serverId = 0
        appPreferences.serverIp = ""
        appPreferences.protoNameConnected = ""
        appPreferences.httpSuccess = -1
        appPreferences.httpDuration = -1
        appPreferences.icmpDelay = 0
        appPreferences.icmpLoss = 0.0f
        appPreferences.bandwidth = 0
        appPreferences.dnsSuccess = false
        appPreferences.dnsDuration = 0
    }

    /**
     * A record counts as pending while protoNameConnected is non-empty, and
     * clearConnectionInfoCache resets it to empty.
     */
    private fun hasConnectionInfoCache(): Boolean {
        return appPreferences.protoNameConnected != ""
    }

    @SuppressLint("CheckResult")
    private fun uploadConnectionInfo() {
        if (isUpLoading)
            return
        // -1 is what clearConnectionInfoCache writes, so these checks skip a record whose HTTP
        // probe results were never filled in.
        if (appPreferences.httpSuccess == -1)
            return
        if (appPreferences.httpDuration == -1L)
            return

        // The duration comes from the traffic collector's stored seconds as a string. A value that
        // fails to parse is sent as 0.
        val durationTime =
            BackgroundApp.backgroundApp.ovTrafficCollectManager.getTrafficInfo().i
        val localIp = appPreferences.localIp
        val serverId = appPreferences.serverId
        val serverIp = appPreferences.serverIp
        val protoNameConnected = appPreferences.protoNameConnected
        val httpSuccess = appPreferences.httpSuccess
        val httpDuration = appPreferences.httpDuration
        val icmpDelay = appPreferences.icmpDelay
        val icmpLoss = appPreferences.icmpLoss
        val bandwidth = appPreferences.bandwidth
        val dnsSuccess = appPreferences.dnsSuccess
        val dnsDuration = appPreferences.dnsDuration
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
                // On an error, or when the server reports no success, the preferences stay as they
                // are, so the next check resends the same record.
                if (resource.success) {
                    clearConnectionInfoCache()
                }
            }) { t ->
                isUpLoading = false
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
