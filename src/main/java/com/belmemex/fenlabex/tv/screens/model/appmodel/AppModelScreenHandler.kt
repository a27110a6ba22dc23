/*
 * Provides the given instance through the composition local and, within that scope, calls
 * crm.RenderChildComposable with its id, "appModel" twice and its parameters unchanged.
 */
package com.belmemex.fenlabex.tv.screens.model.appmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.localComposableInstance

@Composable
fun AppModelScreenHandler(composableInstance: ComposableInstance) {
  // The call sits inside the provider so composables below it read this instance from
  // localComposableInstance.
  CompositionLocalProvider(localComposableInstance provides composableInstance) {
      crm.RenderChildComposable(
        composableInstance.id,
        "appModel",
        "appModel",
        composableInstance.parameters
      )
    }
}
