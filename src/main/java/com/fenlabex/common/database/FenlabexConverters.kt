/*
 * Room type converters that store Line lists and GetMiscInfoResponse objects as Gson JSON text and
 * read them back.
 */
package com.fenlabex.common.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenlabex.common.repo.model.GetMiscInfoResponse
import com.fenlabex.common.repo.model.Line
import kotlin.jvm.JvmStatic

object FenlabexConverters {
    @TypeConverter
    @JvmStatic
    fun stringToLineList(strings: String?): List<Line> {
        // Null or empty text gives an empty list, so a null list that lineListToString stores as
        // null reads back as an empty list, not null.
        if (strings.isNullOrEmpty()) return listOf()
        val gson = Gson()
        // The TypeToken keeps the ArrayList<Line> element type that erasure would lose, so Gson
        // builds Line objects instead of maps.
        val objType = object : TypeToken<ArrayList<Line>>() {}.type
        return gson.fromJson(strings, objType)
    }

    @TypeConverter
    @JvmStatic
    fun lineListToString(list: List<Line>?): String? {
        return if (list != null) {
            Gson().toJson(list)
        } else {
            null
        }
    }

    @TypeConverter
    @JvmStatic
    fun stringToUserInfo(strings: String?): GetMiscInfoResponse? {
        // Unlike the list converter, empty text here maps to null.
        return if (strings.isNullOrEmpty()) {
            null
        } else {
            val gson = Gson()
            gson.fromJson(strings, GetMiscInfoResponse::class.java)
        }
    }

    @TypeConverter
    @JvmStatic
    fun userInfoToString(userInfo: GetMiscInfoResponse?): String? {
        return if (userInfo != null) {
            Gson().toJson(userInfo)
        } else {
            null
        }
    }
}
