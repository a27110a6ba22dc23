/*
 * Adapts a two-argument key function to the grid's index-only key callback.
 */
package com.belmemex.fenlabex.tv.screens.setting

/**
 * 设置页网格项 key：按下标取出条目，交给 key 函数生成。
 */
class SettingScreenItemKey(val key: (index: Int, item: SettingItem) -> Any,val items:List<SettingItem>):
    Function1<Int,Any>{
    override fun invoke(index: Int): Any {

        return key(index,items[index])
    }


}
