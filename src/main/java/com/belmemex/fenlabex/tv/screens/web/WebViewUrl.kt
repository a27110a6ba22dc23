/*
 * Fixed page addresses held as compile-time constants: privacy and terms pages in default and En
 * forms, plus the site root.
 */
package com.belmemex.fenlabex.tv.screens.web

object WebViewUrl {
    const val privacy = "https://www.product-cn.example/privacy.html"
    const val privacyEn = "https://www.product-cn.example/privacy_en.html"
    const val terms = "https://www.product-cn.example/terms.html"
    const val termsEn = "https://www.product-cn.example/terms_en.html"
    const val website = "https://www.product.example"
}
