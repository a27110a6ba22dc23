/*
 * Holds the fixed keys "privacy" and "terms" as compile-time string constants.
 */
package com.belmemex.fenlabex.tv.screens.about

object WebViewTitle {
    const val privacyTitle = "privacy"
    const val termsTitle = "terms"
}
