/*
 * Receives JPush callbacks, resetting the app badge when a notification arrives and logging the
 * message id when one is opened.
 */
package com.fenlabex.lib_statistics

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import timber.log.Timber

class MyJPushReceiver : JPushMessageReceiver() {

    override fun onMessage(context: Context, message: CustomMessage) {
        super.onMessage(context, message)

    }

    override fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {
        super.onNotifyMessageArrived(context, message)
        // Zeroes the badge on every arrival, so arrivals do not build up a badge count here.
        JPushInterface.setBadgeNumber(context,0)
        Timber.tag("Badge").d("用户收到了通知,清空角标")
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        super.onNotifyMessageOpened(context, message)
        // Only the message id is logged, not its content.
        Timber.tag("Badge").d("用户点击了推送消息，消息ID: ${message.msgId}")
    }

}
