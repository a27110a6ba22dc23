/*
 * Checks for an app update and walks the user through installing it, keeping all progress in
 * observable state reached through withAction. checkUpgarde loads the update info on an IO thread.
 * Back on the main thread it stores the result in updateInfo and raises isShowUpdateDialog when a
 * version is offered. dealUpgrade must run only after updateInfo holds a value. It either opens
 * the store or, outside the Google channel, hands the info to dealDownloadApkAndInstall, whose
 * download callbacks drive the progress and loading flags.
 */
package com.belmemex.fenlabex.tv.common

import android.app.Activity
import android.widget.Toast
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.utils.gotoStoreWithoutDialog
import com.fenlabex.common.AppCommonConfig
import com.fenlabex.common.repo.model.UpdateInfo
import com.fenlabex.common.repo.model.UpdateInfoResponse
import com.fenlabex.common.repo.resource.Resource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

interface UpgradeAction:BaseViewModelAction {
    /**
     * The loading flag is raised before subscribing and lowered in both callbacks. Passing
     * isNeedToastCheck as false silences the no-update toast but still shows the dialog when an
     * update exists. The caller owns the returned Disposable.
     */
    fun checkUpgarde(isNeedToastCheck: Boolean = true):Disposable{
        return withAction {
            baseLoadingLiveData.value = true
            systemRepository.getUpdateInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ updateInfoResponseResource: Resource<UpdateInfoResponse> ->
                        baseLoadingLiveData.value = false
                        checkUpdateIsSuccess.value = updateInfoResponseResource.success
                        if (updateInfoResponseResource.success && updateInfoResponseResource.data != null) {
                            val updateInfo = updateInfoResponseResource.data?.update_info
                            if (updateInfo != null) {
                                this.updateInfo.value = updateInfo
                                // A null or empty version counts as no update: with version "" the
                                // info is still stored in updateInfo, but only the toast appears,
                                // never the dialog.
                                if (!updateInfo.version.isNullOrEmpty()) {
                                    isShowUpdateDialog.value = true
                                }else{
                                    if(isNeedToastCheck) {
                                        Toast.makeText(context, R.string.no_update, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }else{
                                if(isNeedToastCheck) {
                                    Toast.makeText(context, R.string.no_update, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            // Failed results skip the toasts and go to checkAndTipErrorInfo
                            // instead.
                            checkAndTipErrorInfo(updateInfoResponseResource)
                        }
                    }) { throwable: Throwable ->
                        baseLoadingLiveData.value = false
                        // An error thrown by the stream only lowers the loading flag and prints
                        // the trace, so checkUpdateIsSuccess keeps its earlier value.
                        throwable.printStackTrace()
                    }
        }
    }


    /**
     * Needs updateInfo to be set by an earlier successful check, because both branches dereference
     * it with !!.
     */
    fun dealUpgrade(activity: Activity){
        withAction {
            if (AppCommonConfig.isGoogleChannel()) {//如果是google市场版本
                // Only an explicit false closes the dialog; true or null leaves it open, so a
                // forced update keeps its dialog up while the store opens.
                if (updateInfo.value!!.is_force_upgrade == false) //非强制更新，关闭更新对话框
                    isShowUpdateDialog.value = false
                gotoStoreWithoutDialog(context.applicationContext)
            } else {//非google市场版本，app内下载安装
                isShowUpdateDialog.value = false
                dealDownloadApkAndInstall(activity, updateInfo.value!!)
            }
        }
    }

    fun dealDownloadApkAndInstall(activity: Activity , it: UpdateInfo){
        withAction {
            //试图下载APK包并安装
            val url = it.download_url
            val md5 = it.checksum
            val versionName = it.version_name
            val version = it.version
            val isForce = it.is_force_upgrade
            val apkSize = it.size
            // All six fields must be non-null; if any is missing, the method returns without
            // starting a download or telling the user.
            if (url != null && md5 != null && versionName != null && version != null && isForce != null && apkSize != null) { //去下载APK
                upgradeManager.startDownloadingApk(activity, url, "UpgradeTmp") {
                    onStarted = {
                        isShowProgressDialogLiveData.value = true
                        Timber.tag("testupgradeManager").d("onStarted")
                    }
                    onProcessUpdate = { currentProgress ->
                        progressLiveData.value = currentProgress?.toInt()
                        Timber.tag("testupgradeManager").d("onProcessUpdate:${currentProgress?.toInt()}")
                    }
                    // Reads updateInfo.value rather than the it parameter, so that state must
                    // still hold a value when the download ends. The progress dialog is hidden
                    // whether or not isComplete is true.
                    onFinished = { isComplete ->
                        if (updateInfo.value!!.is_force_upgrade==true) {//如果是强制更新
                            baseLoadingLiveData.value = true //显示淡出进度条
                        }
                        isShowProgressDialogLiveData.value = false
                        Timber.tag("testupgradeManager").d("onFinished:$isComplete")
                    }

                }
            }
        }
    }
}
