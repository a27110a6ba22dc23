/*
 * Defines the five drawer entries as singletons, whose title strings become the menu item ids in
 * DrawerMenuData.
 */
package com.belmemex.fenlabex.tv.screens.main.drawer

sealed class DrawerItems(val title: String) {
    object Speed : DrawerItems("speed")
    object Shop : DrawerItems("shop")
    object Setting : DrawerItems("setting")
    object Service : DrawerItems("service")
    object Language : DrawerItems("language")
}
