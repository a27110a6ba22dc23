/*
 * Holds the auto-login outcome in a mutable flag that can be null, so it can be set or cleared
 * after the object is created.
 */
package com.fenlabex.common.cache

data class AutoLoginStatus(
    // 是否登录成功
    var isLoginSuccess: Boolean?,
)
