/*
 * A bound Android service that returns a binder for itself, and through clash() a binder that
 * wraps a ClashManager created in onCreate. While the service is alive it listens for two
 * broadcasts that only it receives. The first turns on Clash logging and resets the log observer.
 * The second downloads a GeoIP database and compares its MD5 with the value carried in the intent.
 * On a match it stores the checksum, installs the file through Clash and sets the cache flag.
 * onDestroy unregisters the receiver and then cancels and joins the manager.
 */
package com.github.kr328.clash.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.service.manager.DownloadManager
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IRemoteService
import com.github.kr328.clash.service.remote.wrap
import com.github.kr328.clash.service.sideload.readGeoipDatabaseFromFile
import com.github.kr328.clash.service.util.cancelAndJoinBlocking
import com.fenlabex.common.cache.AppCache
import com.fenlabex.common.cache.isEnableClashLog
import com.fenlabex.common.preferences.AppPreferences
import com.fenlabex.common.utils.FileUtils
import org.koin.android.ext.android.inject
import java.io.File
import timber.log.Timber

class RemoteService : BaseService(), IRemoteService {
    private val binder: IBinder = this.wrap()
    private var clash: ClashManager? = null
    private var clashBinder: IClashManager? = null
    private val downloadManager: DownloadManager by inject()
    private val appPreferences: AppPreferences by inject()
    private val appCache: AppCache by inject()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        this.clash = ClashManager(this)
        // clashBinder is set only here, so clash() throws through its !! if it is called before
        // onCreate has run.
        clashBinder = clash!!.wrap() as IClashManager
        // The receiver is not exported, and senders must hold Permissions.RECEIVE_SELF_BROADCASTS
        // for their broadcasts to be delivered.
        ContextCompat.registerReceiver(
            this@RemoteService, receiver, IntentFilter().also {
                it.addAction(Intents.ACTION_IS_ENABLE_CLASH_LOG)
                it.addAction(Intents.ACTION_NEED_UPDATE_GEOIP)
            },
            Permissions.RECEIVE_SELF_BROADCASTS,
            null,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered exactly once in onCreate, so it is unregistered once here
        // before the manager is cancelled.
        unregisterReceiver(receiver)
        clash?.cancelAndJoinBlocking()
    }

    override fun clash(): IClashManager {
        return clashBinder!!
    }

    /**
     * This property initializer runs during construction, so receiver already exists when onCreate
     * registers it, even though it is declared later.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intents.ACTION_IS_ENABLE_CLASH_LOG) {
                // The shared flag is only ever set to true here, and no broadcast turns it back
                // off.
                isEnableClashLog = true
                clash?.setLogObserver(null)
                Timber.tag("RemoteService").d("setLogObserver")
                Timber.d("RemoteService isEnableClashLog: $isEnableClashLog")
            }
            if (intent.action == Intents.ACTION_NEED_UPDATE_GEOIP) {
                Timber.d("start download geoip")
                val destFile = File(filesDir, ConfigFile.REMOTE_GEOIP_FILE_NAME)
                downloadManager.download(
                    appPreferences.getGeoipDownloadLink(),
                    destFile
                ) { success, destFile ->
                    if (success) {
                        Timber.d("RemoteService download success")
                        // A missing extra gives null here, so any non-null checksum fails the
                        // comparison below.
                        val md5 = intent.getStringExtra("key_geoip_md5")
                        val destMd5 = FileUtils.getFileMD5(destFile)
                        // Only install the downloaded database when its checksum matches the expected one
                        if (destMd5 == md5) {
                            // The checksum is saved before the database is read and installed, so
                            // it stays recorded even if either of those steps throws.
                            appPreferences.setGeoipDatabaseMd5(destMd5)
                            Timber.d("readGeoipDatabaseFromFile")
                            Clash.installSideloadGeoip(
                                readGeoipDatabaseFromFile(
                                    this@RemoteService,
                                    destFile
                                )
                            )
                            // The flag is set only after installSideloadGeoip has returned.
                            appCache.isSideloadedGeoip().set(true)
                        } else {
                            Timber.d("md5 check failed: source:$md5 destMd5:$destMd5")
                        }
                    } else {
                        Timber.d("RemoteService download failed")
                    }
                }
            }
        }
    }
}
