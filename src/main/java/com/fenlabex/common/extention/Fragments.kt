/*
 * Fragment versions of openForResult: the result fragment is added to the child fragment manager,
 * so it follows the calling fragment's lifecycle rather than the activity's.
 */
package com.fenlabex.common.extention

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

/**
 * be supposed to use in fragment
 * @param intent
 * @param callback result callback
 */
fun Fragment.openForResult(intent: Intent?, callback: (resultCode: Int, data: Intent?) -> Unit) {
    childFragmentManager
        .beginTransaction()
        .add(ForResultFragment().apply {
            this.intent = intent
            this.callback = callback
        }, "forResult")
        .commitAllowingStateLoss()
}

/**
 * be supposed to use in fragment
 * @param params eg: pair("key", value)
 * @param callback result callback
 */
inline fun <reified T : Activity> Fragment.openForResult(vararg params: Pair<String, Any?>, noinline callback: (resultCode: Int, data: Intent?) -> Unit) {
    // This overload passes the reified target activity class and extras instead of a prepared
    // intent.
    childFragmentManager
        .beginTransaction()
        .add(ForResultFragment().apply {
            this.params = params
            this.callback = callback
            target = T::class.java
        }, "forResult")
        .commitAllowingStateLoss()
}
