package com.belmemex.fenlabex.tv.screens.about

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding

/**
 * Inflates the loading dialog binding with the view-binding signature (inflater, parent,
 * attachToParent).
 */
object DialogLoadingInflater : (
        LayoutInflater,
        ViewGroup?,
        Boolean
) -> DialogLoadingBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean
    ): DialogLoadingBinding = DialogLoadingBinding.inflate(p1, p2, p3)
}
