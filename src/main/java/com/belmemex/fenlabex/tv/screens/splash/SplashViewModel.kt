package com.belmemex.fenlabex.tv.screens.splash

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.fenlabex.common.preferences.AppPreferences

/**
 * Shared by the splash and web screens: opening the terms or privacy page hides the protocol
 * dialog, and leaving that page before privacy is agreed shows it again.
 */
class SplashViewModel(val appPreferences: AppPreferences) : ViewModel() {

    /**
     * The privacy dialog shows from the start; agree or a link hides it.
     */
    val openDialog: MutableState<Boolean> = mutableStateOf(true)
}
