/*
 * Holds the model choices, picked once when the object initialises: only the global entry if
 * BuildEnv.isGooglePlay() is true, otherwise global and app.
 */
package com.belmemex.fenlabex.tv.screens.model

import androidx.compose.ui.graphics.Color
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv

object ModelSelectData {
    /**
     * Ids come from ModelSelectItems titles, here "global" or "smart_app".
     */
    val modelSelectDatas: List<ModelSelectItem> = if (BuildEnv.isGooglePlay()) {
        listOf(
            ModelSelectItem(
                ModelSelectItems.Global.title, R.string.global_model, R.string.model_content2, Color(0xFF02CBFC)
            )
        )
    } else {
        listOf(
            ModelSelectItem(ModelSelectItems.Global.title, R.string.global_model, R.string.model_content2, Color(0xFF02CBFC)),
            ModelSelectItem(ModelSelectItems.App.title, R.string.app_model, R.string.model_content4, Color(0xFFFFDF40))
        )
    }
}
