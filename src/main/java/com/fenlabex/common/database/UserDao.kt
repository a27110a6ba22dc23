/*
 * Room access to the getmiscinforesponse table, with streaming, suspend and blocking reads and
 * writes, and a full clear.
 */
package com.fenlabex.common.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenlabex.common.repo.model.GetMiscInfoResponse
import io.reactivex.rxjava3.core.Flowable

@Dao
interface UserDao {
    /**
     * The Flowable emits again on each table change; its element type is non-null, so an empty
     * table yields no emission.
     */
    @Query("SELECT * from getmiscinforesponse")
    fun getUserInfoFlowable(): Flowable<GetMiscInfoResponse>

    @Query("SELECT * from getmiscinforesponse")
    suspend fun getUserInfo(): GetMiscInfoResponse?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfo: GetMiscInfoResponse)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuspend(userInfo: GetMiscInfoResponse)

    @Query("DELETE FROM getmiscinforesponse")
    fun deleteAll(): Int

}
