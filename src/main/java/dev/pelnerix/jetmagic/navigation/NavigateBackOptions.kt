/*
 * Back-navigation choices: go back now and cache the screen, remove its cached copy, do neither,
 * or cancel.
 */
package dev.pelnerix.jetmagic.navigation

enum class NavigateBackOptions {
    GoBackImmediately,
    GoBackImmediatelyAndCacheScreen,
    GoBackImmediatelyAndRemoveCachedScreen,
    Cancel,
}
