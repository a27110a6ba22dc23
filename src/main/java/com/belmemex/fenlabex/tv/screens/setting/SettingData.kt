/*
 * Builds the ordered list of settings entries, each pairing a SettingItems title as its id with a
 * string resource and an icon drawable.
 */
package com.belmemex.fenlabex.tv.screens.setting

import com.belmemex.fenlabex.tv.R

object SettingData {
    /**
     * The order is Model, Account, Follow, About, Update; UDP and Boot from SettingItems have no
     * entry here.
     */
    val settingItems = listOf(
        SettingItem(SettingItems.Model.title, com.belmemex.fenlabex.tv.R.string.global_model, R.drawable.icon_mode_nor),
        SettingItem(SettingItems.Account.title, com.belmemex.fenlabex.tv.R.string.account, R.drawable.icon_account_nor),
        SettingItem(SettingItems.Follow.title, com.belmemex.fenlabex.tv.R.string.follow,R.drawable.icon_wechat),
        SettingItem(SettingItems.About.title, com.belmemex.fenlabex.tv.R.string.about,R.drawable.icon_about_nor),
        SettingItem(SettingItems.Update.title, com.belmemex.fenlabex.tv.R.string.update,R.drawable.icon_update_nor)
    )
}
