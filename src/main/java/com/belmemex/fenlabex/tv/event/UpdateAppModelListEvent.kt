/*
 * Wraps a LoadingType so a list update can be sent as one event object.
 */
package com.belmemex.fenlabex.tv.event

import com.belmemex.fenlabex.tv.widget.LoadingType

data class UpdateAppModelListEvent(val loadingType: LoadingType)
