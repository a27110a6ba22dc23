/*
 * Holds account and subscription status as both an API result and a Room table row keyed by
 * user_id, with FenlabexConverters supplying conversions for column types. Nearly every field is
 * nullable, so readers go through helpers that map absent or numeric values to Booleans.
 */
package com.fenlabex.common.repo.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.fenlabex.common.database.FenlabexConverters
import com.fenlabex.common.network.model.ApiResult

@Entity
@TypeConverters(FenlabexConverters::class)
data class GetMiscInfoResponse(
    @PrimaryKey val user_id: Int?,
    val ads_free: Boolean?,
    val ads_free_before: String?,
    val ads_free_before_time: Int?,
    val ads_remaining_days: Int?,
    val cc: String?,
    val default_protocol: String?,
    val email: String?,
    val email_verified: Boolean?,
    val expire_at: String?,
    val expire_at_time: Long?,
    val expired: Boolean?,
    val google_subscription_status: Int?,  // 1 subscribing.
    val is_device_login: Boolean?,
    val is_pro_user: Boolean?,
    val is_realname: Boolean?,
    val is_face_verification: Boolean?,
    val nick: String?,
    val password_setup: Boolean?,
    val phone: String?,
    val realname_grace_state: Int?,
    val remaining_days: Int?,
    val remaining_seconds: Int?,
    val fenlabex_id: Int?,
    val is_new_user: Boolean,
    val is_need_gps_dialog: Boolean?,
    val is_new: Boolean?,
    val is_today_new_user: Boolean?

) : ApiResult() {
    /**
     * A null expired flag reads as not expired, so only an explicit true gives true.
     */
    fun isUserExpired() = if (expired == null) false else expired!!

    companion object {
        /**
         * Only state 1 counts as subscribed; 0, 2 or any other value gives false.
         */
        fun hasSubscribed(state: Int) = when (state) {
            1 -> true
            else -> false
        }
    }
}
