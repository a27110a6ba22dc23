/*
 * Keeps a reward-time value in AppPreferences and locks on this instance around every
 * read-modify-write. updateLocalRewardTime stores an absolute expiry in epoch milliseconds, while
 * addLocalRewardTime adds a duration to whatever is already stored.
 */
package com.github.kr328.clash.service.manager

import com.github.kr328.clash.service.data.preferences.AppPreferences

class BackgroundAdRewardManager(
    val appPreferences: AppPreferences
) {
    companion object {
        /**
         * Durations in milliseconds; for example, HALF_HOUR is 1,800,000.
         */
        const val HALF_HOUR = 1000L * 60 * 30
        const val ONE_HOUR = 1000L * 60 * 60
        const val TWO_HOUR = 1000L * 60 * 60 * 2
        const val TIP_USER_TIME = 1000L * 60 * 10
    }

    fun addLocalRewardTime(addTime: Long) {
        synchronized(this) {
            appPreferences.localRewardTime = appPreferences.localRewardTime + addTime
            appPreferences.localRewardTime
        }
    }

    fun clearLocalRewardTime() {
        synchronized(this) {
            if (appPreferences.clearRewardTime) {
                appPreferences.localRewardTime = 0
            }
        }
    }

    fun updateLocalRewardTime(addTime: Long) {
        synchronized(this) {
            // A new expiry is written only when none is stored (0) or clearRewardTime is set. For
            // example, ONE_HOUR at time T stores T+3,600,000; otherwise the stored value is kept.
            if (appPreferences.localRewardTime == 0L || appPreferences.clearRewardTime) {
                appPreferences.localRewardTime = System.currentTimeMillis() + addTime
                appPreferences.localRewardTime
            }
        }
    }

    enum class LocalAdType {
        REWARD_VIDEO,
        INTERSTITIAL
    }
}
