/*
 * Returns null as the content type for every index, after a list access that checks the index
 * bounds.
 */
package com.belmemex.fenlabex.tv.screens.setting

class SettingScreenItemType(val items:List<SettingItem>):Function1<Int,Any?>{
    override fun invoke(index: Int): Any? {

        items[index]  //只取条目，不区分内容类型
        return  null
    }

}
