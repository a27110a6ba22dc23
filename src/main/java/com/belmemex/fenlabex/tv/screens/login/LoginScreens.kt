/*
 * Lists the two login methods, each pairing title and content string resources with an icon
 * drawable for one login tab.
 */
package com.belmemex.fenlabex.tv.screens.login

import com.belmemex.fenlabex.tv.R

enum class LoginScreens(val title: Int, val content: Int, val icon: Int) {

    Scanner(
        title = R.string.sacner_phone_login,
        content = R.string.scaner_phone_login_content,
        icon = R.drawable.ic_scanner_nor,
    ),
    Phone(
        title = R.string.input_phone_login,
        content = R.string.login_phone_login_content,
        icon = R.drawable.ic_phone_nor,
    );

    /**
     * Invoking an entry, as Phone(), returns its enum name, "Phone".
     */
    operator fun invoke(): String = name
    val tabTitle = title
    val tabContent = content
}
