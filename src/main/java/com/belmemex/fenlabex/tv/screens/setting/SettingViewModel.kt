/*
 * Holds settings-screen state: the current mode, read from AppPreferences when the view model is
 * built, the id of the selected item, and two dialog visibility flags.
 */
package com.belmemex.fenlabex.tv.screens.setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.belmemex.fenlabex.tv.app.TvApp
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.fenlabex.common.preferences.AppPreferences

class SettingViewModel(val appPreferences: AppPreferences, val baseApplicationAction: TvApp): BaseViewModel() {

    var model = mutableStateOf("")
    val currentSelectedItem = mutableStateOf(SettingItems.Model.title)
    var isShowChangeModelDialog=mutableStateOf(false) //显示更改模式Dialog
    var isShowGetInstallAppDialog=mutableStateOf(false) //显示获取已安装应用
    init {
        model.value=appPreferences.mode
    }
    /**
     * Writes the observable state and the stored preference together, so the screen and the saved
     * mode stay in step.
     */
    fun toggleModel(nextModel: String) {
        model.value = nextModel
        appPreferences.mode = nextModel
    }
}
