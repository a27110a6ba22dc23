/*
 * Keeps one ongoing status notification with a custom RemoteViews layout that shows a title and
 * traffic text, and opens the boot activity when tapped. The constructor builds the layout and the
 * builder once and registers a screen-state receiver. The show overloads then change the shared
 * RemoteViews and repost it under a fixed ID. destroy undoes the constructor's work: it
 * unregisters the receiver and cancels that notification.
 */
package com.github.kr328.clash.service.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.R
import com.github.kr328.clash.service.util.broadcastReceiver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * On Android O and later, channel must name a channel that already exists, or posting the
 * notification has no visible effect.
 */
class ServiceNotification(
    private val context: Context,
    private val visible: Boolean = false,
    channel: String
) {

    private val builder: NotificationCompat.Builder
    private val remoteViews: RemoteViews
    private var isShowNotificationSpeed = false

    /**
     * Set only after registration succeeds and cleared only after unregistration succeeds, so a
     * failed registration makes destroy skip unregistering.
     */
    private var isLockReceiver: AtomicBoolean = AtomicBoolean(false)

    private val lockReceiver: BroadcastReceiver = broadcastReceiver { _, _ ->
    }

    companion object {
        const val TAG = "ServiceNotification"
    }

    private var callbackRegistered = false

    private var notificationManagerCompat: NotificationManagerCompat =
        NotificationManagerCompat.from(context)

    init {
        // REORDER_TO_FRONT brings an existing instance of the boot activity forward rather than
        // stacking a new one, and the two extras let it tell a notification tap from a normal
        // launch.
        val intent = Intent(context, BackgroundApp.backgroundApp.bootCls).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            addCategory(Intent.CATEGORY_HOME)
            putExtra(NotificationConstants.IS_FROM_NOTIFICATION, true)
            putExtra(NotificationConstants.IS_FROM_BACK_FRONT, true)
        }
        // FLAG_IMMUTABLE is required on Android 12 and later. FLAG_UPDATE_CURRENT refreshes the
        // extras of a matching PendingIntent, and SsNotification builds the same one with request
        // code 0.
        val pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent =
            PendingIntent.getActivity(context, 0, intent, pendingIntentFlag)
        remoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
        remoteViews.setOnClickPendingIntent(R.id.click_notification_view, pendingIntent)
        remoteViews.setImageViewResource(R.id.icon_iv, R.drawable.ic_launcher)
        builder = NotificationCompat.Builder(context, channel).apply {
            setWhen(0L)
            setCustomContentView(remoteViews)
            // Traffic updates repost under the same ID, and without this flag each repost could
            // sound or vibrate again.
            setOnlyAlertOnce(true)
            // Ongoing stops the user from swiping it away, so only destroy removes it.
            setOngoing(true)
            setSmallIcon(android.R.color.transparent)
        }
        val powerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            // USER_PRESENT is added only when visible is true and the device runs below Android O.
            if (visible && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                addAction(Intent.ACTION_USER_PRESENT)
            }
        }
        if (!isLockReceiver.get()) {
            try {
                ContextCompat.registerReceiver(
                    context,
                    lockReceiver,
                    intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                isLockReceiver.set(true)
            } catch (ign: Exception) {
                ign.printStackTrace()
            }
        }
    }

    private fun unregisterCallback() {
        if (callbackRegistered) {
            callbackRegistered = false
        }
    }

    private fun updateState(profileName: String?, state: Int) {
        isShowNotificationSpeed = true
        remoteViews.setTextViewText(R.id.title_tv, profileName)
    }

    private fun updateTraffic(txr: String, rxr: String) {
        // For example, txr "1 KB/s" and rxr "3 KB/s" give "1 KB/s↑", a tab, then "3 KB/s↓".
        remoteViews.setTextViewText(R.id.content_tv, "$txr\u2191\t$rxr\u2193")
    }

    fun destroy() {
        if (isLockReceiver.get()) {
            try {
                context.unregisterReceiver(lockReceiver)
                isLockReceiver.set(false)
            } catch (ign: Exception) {
                ign.printStackTrace()
            }
        }
        unregisterCallback()
        // 10001 is the ID that show posts under, and it equals
        // SsNotification.SS_STATUS_NOTIFICATION__ID.
        notificationManagerCompat.cancel(10001)
    }

    fun show() {
        try {
            // Posting again under the same ID replaces the earlier notification. An
            // OutOfMemoryError while building or posting is printed and dropped, which leaves the
            // previous one on screen.
            notificationManagerCompat.notify(10001, builder.build())
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * The RemoteViews is shared by both overloads, so the traffic text set by the other overload
     * stays in place while the title changes.
     */
    fun show(profileName: String?, state: Int) {
        updateState(profileName, state)
        show()
    }

    fun show(txr: String, rxr: String) {
        updateTraffic(txr, rxr)
        show()
    }
}
