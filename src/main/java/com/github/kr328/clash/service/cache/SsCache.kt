/*
 * In-memory state of the service notifications: whether the reward-time warning has been shown.
 */
package com.github.kr328.clash.service.cache

import java.util.concurrent.atomic.AtomicBoolean

class SsCache {
    private val msgNotificationShowed = AtomicBoolean(false)

    fun isMsgNotificationShowed(): AtomicBoolean = msgNotificationShowed
}
