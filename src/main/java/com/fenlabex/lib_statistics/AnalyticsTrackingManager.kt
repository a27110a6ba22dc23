/*
 * Collects ad-attribution values and per-feature tap counters in AppPreferences between builds,
 * then turns them into one key-value log under requestId and sends it to Aliyun. trackEvent and
 * trackCount write into preferences and raise the had-tracing-data flag. buildFinalLog copies
 * those values into the log map, snapshots the flag into isNeedUpload and wipes the preferences.
 * checkAndUpload then sends the log. Calling checkAndUpload before any buildFinalLog sends
 * nothing, because isNeedUpload starts false.
 */
package com.fenlabex.lib_statistics

import android.content.Context
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.log.AliyunLogStsUploadManager
import com.fenlabex.common.log.BaseLogManager
import com.fenlabex.common.preferences.*
import com.fenlabex.common.repo.model.Kv
import timber.log.Timber

class AnalyticsTrackingManager constructor(
    context: Context,
    appPreferences: AppPreferences,
    appCache: AppCache,
    val logUploadManager: AliyunLogStsUploadManager

) : BaseLogManager(context,appPreferences,appCache) {
    var close_forever = false
    /**
     * Set by buildFinalLog from the preference flag and cleared after a confirmed upload;
     * checkAndUpload is gated on it.
     */
    var isNeedUpload = false
    /**
     * Key of this manager's entry in the inherited kv-list map; every updateKv, the upload and the
     * success cleanup use it.
     */
    val requestId = "analytics_tracking"
    var pop_type = ""
    var pop_title = ""

    init {
        // Starts from an empty map, discarding entries under every request id, not only requestId.
        resetKvList()
    }

    private fun resetKvList() {
        getLogKvListMap().clear()
    }

    /**
     * The kv list is flattened with associate, so when two entries share a key the later value is
     * sent; with no entry under requestId an empty map is uploaded.
     */
    private fun upload() {
        //send to aliyun
        logUploadManager.uploadLog(
            getLogKvListMap()[requestId]?.associate { it.key to it.value } ?: emptyMap(),
            object : AliyunLogStsUploadManager.UploadCallBack {
                override fun uploadStart() {
                }

                override fun uploadProgress(progress: Int) {
                }

                override fun uploadSuccess() {
                    Timber.tag(TAG).d("Upload tracking data success")
                    // Data is dropped only after a confirmed upload; clearing and then removing
                    // the entry leaves nothing from this upload under requestId.
                    getLogKvListMap()[requestId]?.clear()
                    getLogKvListMap().remove(requestId)
                    isNeedUpload = false
                }

                override fun uploadFail(code: Int) {
                    // On failure the entries stay under requestId, and this class makes no retry.
                    Timber.tag(TAG).d("Upload tracking data failed: $code")
                }
            })
    }

    /**
     * 构建完成
     */
    fun buildFinalLog() {
        // Set each tracking field
        updateKv(requestId, "ad_id",getAppPreferences().tracingAdId)
        updateKv(requestId, "ad_platform",getAppPreferences().tracingAdPlatform)
        updateKv(requestId, "user_id",getAppPreferences().tracingUserId)
        updateKv(requestId, "jump_url",getAppPreferences().tracingJumpUrl)
        updateKv(requestId, "router_info",getAppPreferences().tracingRouterInfo)
        updateKv(requestId, "is_new",getAppPreferences().isNew)
        // Counters are stored as integers and sent as decimal strings; for example, two router
        // guide set taps give router_guide_set_number = "2".
        updateKv(requestId, "quesiton_click",getAppPreferences().quesitonClick.toString())
        updateKv(requestId, "router_guide_buy_number",getAppPreferences().routerGuideBuyNumber.toString())
        updateKv(requestId, "router_guide_set_number",getAppPreferences().routerGuideSetNumber.toString())
        updateKv(requestId, "router_guide_close_number",getAppPreferences().routerGuideCloseNumber.toString())
        updateKv(requestId, "setting_guide_close_number",getAppPreferences().settingGuideCloseNumber.toString())
        updateKv(requestId, "auth_face_mode_number",getAppPreferences().authFaceModeNumber.toString())
        updateKv(requestId, "auth_face_setting_number",getAppPreferences().authFaceSettingNumber.toString())

        //only upload data with event tracking
        Timber.tag(TAG).d("isHadTracingData: ${getAppPreferences().isHadTracingData}")
        // The flag is read before it is reset so the decision survives. Any trackEvent or
        // trackCount call since the last build raised it, even one whose keys were all ignored.
        isNeedUpload = getAppPreferences().isHadTracingData
        getAppPreferences().setHadTracingData(false)

        // Add common KV entries and build
        getLogKvListMap()[requestId]?.addAll(initTrackingCommonKvList())
        // Preferences are cleared only after the values have been copied, so the next round of
        // tracking counts from zero.
        buildCommonLog(requestId)

        // Clear preferences
        clearAppPreferences()
        Timber.tag(TAG).d(getLogKvListMap().toString())
    }

    /**
     * 检查并上传
     */
    fun checkAndUpload() {
        // Returns early unless the last buildFinalLog saw tracked data.
        if (!isNeedUpload) {
            Timber.tag(TAG).d("No tracking data to upload")
            return
        }

        Timber.tag(TAG).d("Build tracking data")
        // Global switch; when it is off nothing is sent and the built entries remain in the map.
        if (AppCommonConfig.isNeedUploadAnalyticsTrackingLog()) {
            Timber.tag(TAG).d("Upload tracking data")
            upload()
        }
    }

    /**
     * 清空AppPreferences
     */
    fun clearAppPreferences() {
            // Resets every field buildFinalLog reads except the had-tracing-data flag, which
            // buildFinalLog resets itself; strings become empty and counters become zero.
            getAppPreferences().tracingAdId = ""
            getAppPreferences().tracingAdPlatform = ""
            getAppPreferences().tracingUserId = ""
            getAppPreferences().tracingJumpUrl = ""
            getAppPreferences().tracingRouterInfo = ""
            getAppPreferences().quesitonClick = 0
            getAppPreferences().routerGuideBuyNumber = 0
            getAppPreferences().routerGuideSetNumber = 0
            getAppPreferences().routerGuideCloseNumber = 0
            getAppPreferences().settingGuideCloseNumber = 0
            getAppPreferences().authFaceModeNumber = 0
            getAppPreferences().authFaceSettingNumber = 0
        getAppPreferences().setNew("")
    }

    fun trackCount(key: String) {
        // Raised before the key is matched, so an unrecognised key still marks data for the next
        // upload without changing any counter.
        getAppPreferences().setHadTracingData(true)

        Timber.tag(TAG).d("trackCount key:$key")
        when (key) {
            "setting_guide_close_number" -> {
                // Each branch reads the stored value and writes it back plus one; for example,
                // three calls before a build send "3".
                getAppPreferences().settingGuideCloseNumber = getAppPreferences().settingGuideCloseNumber + 1
            }
            "auth_face_setting_number" -> {
                getAppPreferences().authFaceSettingNumber = getAppPreferences().authFaceSettingNumber + 1
            }
            "router_guide_set_number" -> {
                getAppPreferences().routerGuideSetNumber = getAppPreferences().routerGuideSetNumber + 1
            }
            "router_guide_close_number" -> {
                getAppPreferences().routerGuideCloseNumber = getAppPreferences().routerGuideCloseNumber + 1
            }
            "router_guide_buy_number" -> {
                getAppPreferences().routerGuideBuyNumber = getAppPreferences().routerGuideBuyNumber + 1
            }
            "quesiton_click" -> {
                getAppPreferences().quesitonClick = getAppPreferences().quesitonClick + 1
            }
            "auth_face_mode_number" -> {
                getAppPreferences().authFaceModeNumber = getAppPreferences().authFaceModeNumber + 1
            }
        }
    }

    fun trackEvent(properties: Map<String,String>) {
        // Raised even when the map is empty.
        getAppPreferences().setHadTracingData(true)

            Timber.tag(TAG).d("trackEvent}")
        // Unrecognised keys are ignored, and each recognised key overwrites the stored value, so
        // only the latest value per key reaches the next build.
        for ((key, value) in properties) {
            when (key) {
                "ad_id" -> {
                    getAppPreferences().tracingAdId = value
                }
                "ad_platform" -> {
                    getAppPreferences().tracingAdPlatform = value
                }
                "user_id" -> {
                    getAppPreferences().tracingUserId = value
                }
                "jump_url" -> {
                    getAppPreferences().tracingJumpUrl = value
                }
                "router_info" -> {
                    getAppPreferences().tracingRouterInfo = value
                }
                "is_new" -> {
                    // is_new is kept as a string, matching the empty string that
                    // clearAppPreferences restores.
                    getAppPreferences().setNew(value)
                }
            }
        }
    }

    companion object

}
