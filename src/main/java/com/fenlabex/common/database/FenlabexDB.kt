/*
 * Room database holding the line and getmiscinforesponse tables and exposing a DAO for each; a
 * schema change to either entity needs the version raised.
 */
package com.fenlabex.common.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenlabex.common.repo.model.GetMiscInfoResponse
import com.fenlabex.common.repo.model.Line

@Database(entities = [Line::class, GetMiscInfoResponse::class], version = 8)
abstract class FenlabexDB : RoomDatabase() {
    abstract fun linesDao(): LinesDao
    abstract fun userDao(): UserDao

    companion object
}
