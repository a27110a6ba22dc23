/*
 * Integer codes for kinds of goods, held as compile-time constants.
 */
package com.fenlabex.common.repo.model

object GoodType {
    const val SUBSCRIPTION = 3 // 订阅
    const val CONSUMABLE = 2 // 消耗型
}
