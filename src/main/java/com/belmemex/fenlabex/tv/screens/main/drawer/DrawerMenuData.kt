/*
 * Builds the fixed drawer content: three main entries with a label and an icon resource each, and
 * two footer entries with labels only.
 */
package com.belmemex.fenlabex.tv.screens.main.drawer

import com.belmemex.fenlabex.tv.R

object DrawerMenuData {

    val drawerMenuItems = listOf(
        DrawerMenuItem(
            DrawerItems.Speed.title, R.string.speed,
            R.drawable.nav_icon_speed_nor
        ),
        DrawerMenuItem(
            DrawerItems.Shop.title, R.string.shop,
            R.drawable.nav_icon_shop_nor
        ),
        DrawerMenuItem(
            DrawerItems.Setting.title, R.string.setting,
            R.drawable.nav_icon_set_nor
        )
    )

    /**
     * Footer entries pass no icon, so their icon stays null.
     */
    val drawerMenuFoots = listOf(
        DrawerMenuItem(DrawerItems.Service.title, R.string.contact_service),
        DrawerMenuItem(DrawerItems.Language.title, R.string.language)
    )

}
