/*
 * Declares a ViewModel type that holds no state and has no methods.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.lifecycle.ViewModel

class ModelSelectViewModel : ViewModel() {

}
