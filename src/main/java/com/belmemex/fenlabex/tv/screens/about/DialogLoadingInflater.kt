/*
 * Wraps DialogLoadingBinding.inflate as an object of the three-argument function type, so it can
 * be passed wherever a factory of that shape producing this binding is expected.
 */
package com.belmemex.fenlabex.tv.screens.about

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding

object DialogLoadingInflater : (
        LayoutInflater,
        ViewGroup?,
        Boolean
) -> DialogLoadingBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): DialogLoadingBinding = DialogLoadingBinding.inflate(inflater, parent, attachToParent)
}
