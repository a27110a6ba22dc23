/*
 * Manages two notifications: a one-off high-importance warning as the reward time nears, and the
 * ongoing status notification, which it hands to the wrapped ServiceNotification. On Android O and
 * later, createNotificationChannels must run before either is posted, because each notification is
 * built against one of its two channel IDs. checkAndShowMsgNotification can be called repeatedly.
 * A flag in ssCache lets the warning show once each time the deadline approaches, and re-arms it
 * once the deadline is far away again.
 */
package com.github.kr328.clash.service.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.github.kr328.clash.service.BackgroundApp
import com.github.kr328.clash.service.R

class SsNotification(val context: Context, val serviceNotification: ServiceNotification) {

    companion object {
        /**
         * The warning uses 10000 and the status notification 10001, so both can be shown at once,
         * and posting again under either ID replaces that notification.
         */
        const val SS_MSG_NOTIFICATION__ID = 10000
        const val SS_STATUS_NOTIFICATION__ID = SS_MSG_NOTIFICATION__ID + 1

        const val SS_MSG_NOTIFICATION_CHANNEL_ID = "ss_msg_notification_channel_id"
        const val SS_NOTIFICATION_CHANNEL_STATUS_ID = "ss_notification_channel_status_id"
    }

    /**
     * This goes through destroy, which also unregisters ServiceNotification's screen receiver
     * besides cancelling ID 10001.
     */
    fun cancelStatusNotification() {
        serviceNotification.destroy()
    }

    fun checkAndShowMsgNotification() {
        val nTime = BackgroundApp.backgroundApp.appPref.localRewardTime
        // Zero or less means no reward time is set, and the shown flag is left unchanged.
        if (nTime <= 0L) {
            return
        }
        // For example, a reward time 5 minutes ahead gives 300000 ms, which is within the 600000
        // ms limit. A time 30 minutes ahead gives 1800000 ms and takes the else branch.
        val abandonTime = nTime - System.currentTimeMillis()
        // This is also true once the time has passed, since abandonTime is then negative, so an
        // expired time still shows the warning once.
        if (abandonTime <= 10 * 60 * 1000) {
            if (!BackgroundApp.backgroundApp.ssCache.isMsgNotificationShowed().get()) {
                BackgroundApp.backgroundApp.ssCache.isMsgNotificationShowed().set(true)
                BackgroundApp.backgroundApp.ssNotification.showMsgNotification()
            }
        } else {
            // Clearing the flag here lets the warning appear again the next time the deadline
            // comes within ten minutes.
            if (BackgroundApp.backgroundApp.ssCache.isMsgNotificationShowed().get()) {
                BackgroundApp.backgroundApp.ssCache.isMsgNotificationShowed().set(false)
            }
        }
    }

    /**
     * Callers must check for Android O or later. Creating a channel that already exists only
     * updates its name and description, so importance and light settings apply only the first
     * time.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannels() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelName = context.getString(R.string.ss_msg_channel_name)
        val channelMsg = NotificationChannel(
            SS_MSG_NOTIFICATION_CHANNEL_ID, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )

        channelMsg.description = context.getString(R.string.ss_msg_channel_description)

        nm.createNotificationChannel(channelMsg)

        val channelNameStatus = context.getString(R.string.ss_channel_name_status)
        val channelStatus = NotificationChannel(
            SS_NOTIFICATION_CHANNEL_STATUS_ID, channelNameStatus,
            NotificationManager.IMPORTANCE_DEFAULT
        )

        channelStatus.description = context.getString(R.string.ss_channel_description_status)
        channelStatus.enableLights(true)
        channelStatus.lightColor = Color.BLUE
        nm.createNotificationChannel(channelStatus)
    }

    fun showMsgNotification() {
        val intent = Intent(context, BackgroundApp.backgroundApp.bootCls).apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            addCategory(Intent.CATEGORY_HOME)
            putExtra(NotificationConstants.IS_FROM_NOTIFICATION, true)
            putExtra(NotificationConstants.IS_FROM_BACK_FRONT, true)
        }
        val pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlag)

        // setAutoCancel removes the notification when tapped. The priority set here only matters
        // below Android O; from O on, the channel's high importance decides how it is shown.
        val mBuilder = NotificationCompat.Builder(context, SS_MSG_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher) //icon
            .setContentTitle(context.getString(R.string.time_is_running_out_tip)) //标题
            .setContentText(context.getString(R.string.time_is_running_out_content)) //内容
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.notify(SS_MSG_NOTIFICATION__ID, mBuilder.build())
    }

    fun showStatusNotification(profileName: String?, state: Int) {
        serviceNotification.show(profileName, state)
    }

    fun showStatusNotification(txr: String, rxr: String) {
        serviceNotification.show(txr, rxr)
    }
}
