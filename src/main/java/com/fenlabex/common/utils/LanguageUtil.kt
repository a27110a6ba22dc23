/*
 * Gives a context whose resources are in the app's chosen language ("en" or "zh_CN").
 */
package com.fenlabex.common.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class LanguageUtil {
    fun getAttachBaseContext(context: Context, language: String): Context {
        val locale = if (language == "en") Locale.ENGLISH else Locale.SIMPLIFIED_CHINESE
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
