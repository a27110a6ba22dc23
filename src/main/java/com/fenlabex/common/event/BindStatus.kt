/*
 * The four states a binding can be in, from unbound through in progress to bound or failed.
 */
package com.fenlabex.common.event

enum class BindStatus {
    BOUND,//已绑定
    LOADING,//绑定中
    UNBIND,//未绑定
    ERROR//出错啦
}
