/*
 * A closed set of setting kinds, each a singleton object carrying the string title that
 * SettingData uses as an item id.
 */
package com.belmemex.fenlabex.tv.screens.setting

sealed class SettingItems(val title: String) {

    object Account : SettingItems("account")
    object UDP : SettingItems("udp")
    object Boot : SettingItems("boot")
    object Model : SettingItems("model")
    object About : SettingItems("about")
    object Follow : SettingItems("follow")
    object Update : SettingItems("update")
}
