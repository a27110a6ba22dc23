/*
 * Room data access for the line table: reads all rows once or as a stream, bulk-replaces rows by
 * primary key, and clears the whole table.
 */
package com.fenlabex.common.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenlabex.common.repo.model.Line
import io.reactivex.rxjava3.core.Flowable

@Dao
interface LinesDao {
    /**
     * The Flowable emits the full list again whenever the line table changes.
     */
    @Query("SELECT * from line")
    fun getAllLinesFlowable(): Flowable<List<Line>>

    @Query("SELECT * from line")
    fun getAllLines(): List<Line>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(banners: List<Line>)

    @Query("DELETE FROM line")
    fun deleteAll(): Int
}
