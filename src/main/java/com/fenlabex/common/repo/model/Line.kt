package com.fenlabex.common.repo.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.fenlabex.common.database.FenlabexConverters

@Entity
@TypeConverters(FenlabexConverters::class)
data class Line(
    @PrimaryKey(autoGenerate = true)
    val cacheId: Int = 0,
    val DisableIkev2: Boolean? = null,
    val category: String? = null,
    val detectPort: Int? = null,
    val domain: String? = null,
    val enName: String? = null,
    val iPAddr: String? = null,
    var https_host: String? = null,
    val id: Int,
    val isFree: Boolean,
    val isRelay: Boolean? = null,
    val location: String? = null,
    var name: String,
    val sswURL: String? = null
) {
    @Ignore
    @Transient
    var pingDelay: String? = null

    @Ignore
    @Transient
    var pingDelayValue: Int? = null

    /**
     * Starts true on every new or reloaded instance.
     */
    @Ignore
    @Transient
    var isNeedFocusRequest: Boolean = true

    // Ids -1, -2 and -3 are reserved for the automatic line choices
    fun isAutoLine(): Boolean {
        return id == -1 || id == -2 || id == -3
    }

    fun isAutoLineFree(): Boolean {
        // Of the reserved ids, only -1 counts as the free automatic line.
        return id == -1
    }

    fun isAutoLineVip(): Boolean {
        // Only -2 counts as the VIP automatic line.
        return id == -2
    }
}
