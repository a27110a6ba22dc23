package com.belmemex.fenlabex.tv.app

import androidx.lifecycle.MutableLiveData

/** Whether the app-wide loading dialog shows. */
class LoadingLiveData(initial: Boolean) : MutableLiveData<Boolean>(initial) {
    override fun getValue(): Boolean = super.getValue() ?: false
}

/** Whether the app-wide loading dialog with text shows. */
class LoadingTextLiveData(initial: Boolean) : MutableLiveData<Boolean>(initial) {
    override fun getValue(): Boolean = super.getValue() ?: false
}
