package com.github.kr328.clash.service.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

val ZH_HANT = arrayOf("tw", "hk", "mo", "hant", "cht")
val ZH_HANS = arrayOf("cn", "hans", "chs", "sg")

/**
 * Converts by writing this value to JSON and parsing it back as O. O must be reified so that the
 * anonymous TypeToken captures the real type, including generic arguments such as List<Foo>.
 */
inline fun <I, reified O> I.convert(): O {
    val toType = object: TypeToken<O>(){}.type
    val gson = Gson()
    return gson.fromJson(gson.toJson(this), toType)
}

/**
 * Hant markers are checked before Hans markers, so "zh-Hans-TW" lowercases to a tag containing
 * "tw" and yields "zh-Hant-TW". Any non-Chinese tag gives "en-US", and so does a bare "zh",
 * because it lacks the "zh-" prefix.
 */
fun languageTAG(): String =
    Locale.getDefault().toLanguageTag().apply {
        lowercase(Locale.ENGLISH).let {
            if (it.startsWith("zh-") && ZH_HANT.any { hant -> it.contains(hant) })
                return@languageTAG "zh-Hant-TW"
            if (it.startsWith("zh-") && ZH_HANS.any { hans -> it.contains(hans) })
                return@languageTAG "zh-Hans-CN"
            return@languageTAG "en-US"
        }
    }

/**
 * Launches a coroutine in scope that waits for this job to finish. It then calls handler with the
 * job only if isCancelled is true, which Job also reports when the job failed; normal completion
 * skips the handler.
 */
fun Job.runOnCanceled(context: CoroutineContext = EmptyCoroutineContext, scope: CoroutineScope, handler: suspend (Job) -> Unit) {
    scope.launch(context) {
        join()
        if (isCancelled) {
            handler(this@runOnCanceled)
        }
    }
}

/**
 * Gson reads untyped JSON numbers as Double, so an Int field holding 3 comes back as 3.0.
 */
fun <T> T.serializeToMap(): Map<String, Any> {
    val gson = Gson()
    return gson.fromJson(gson.toJson(this), object :
        TypeToken<Map<String, Any>>() {}.type)
}
fun <T> T.serializeToMapString(): Map<String, String> {
    val gson = Gson()
    return gson.fromJson(gson.toJson(this), object :
        TypeToken<Map<String, String>>() {}.type)
}
inline fun <reified T> Map<String, Any>.toDataClass(): T {
    val gson = Gson()
    return gson.fromJson(gson.toJson(this), object :
        TypeToken<T>() {}.type)
}

fun String.toUnicode(): String {
    if (isEmpty()){
        return this
    }

    // strings made only of chars 0x1f..0x7f are kept; otherwise every char is escaped as \uXXXX
    for (c in this) {
        if (c.code in 0x1f..0x7f) continue


        val builder = StringBuilder()

        for (cc in this) {
            builder.append("\\u")

            val x = cc.code
            val hight = ((x shr 8) and 0xFF)
            val hightString = Integer.toHexString(hight)
            if (hightString.length == 1)
                builder.append('0')
            builder.append(hightString)

            val low = (x and 0xFF)
            val lowString = Integer.toHexString(low)
            if (lowString.length == 1)
                builder.append('0')

            builder.append(lowString)
        }

        return builder.toString()
    }

    return this
}
