/*
 * Wraps DialogLoadingBinding.inflate as a function value, so the loading dialog layout can be
 * passed wherever a binding factory is expected.
 */
package com.belmemex.fenlabex.tv.screens.pay

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belmemex.fenlabex.tv.databinding.DialogLoadingBinding

object AlipayLoadingInflater : (LayoutInflater, ViewGroup?, Boolean) -> DialogLoadingBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): DialogLoadingBinding {
        // All three arguments are forwarded unchanged, and parent may be null.
        return DialogLoadingBinding.inflate(inflater, parent, attachToParent)
    }
}
