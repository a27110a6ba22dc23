/*
 * Whether a user is logged in: a token is stored.
 */
package com.fenlabex.common.repo

import com.fenlabex.common.AppCommonConfig

fun isLogin(): Boolean = !AppCommonConfig.appPreferences.token.isNullOrEmpty()
