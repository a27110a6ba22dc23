/*
 * Extension helpers on Context and FragmentActivity for showing and hiding the soft keyboard,
 * starting activities with a result callback, and checking permissions. Result and permission
 * requests go through fragments added without a container, so the caller gets a lambda instead of
 * overriding activity callbacks.
 */
package com.fenlabex.common.extention

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope

/**
 * hide soft input
 * @param view currently focused view
 */
fun Context.hideSoftInput(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides only while the input method manager reports itself active; the view's window token
    // selects which window's keyboard is closed.
    if (inputMethodManager.isActive) {
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * be supposed to use in FragmentActivity
 * @param params eg: pair("key", value)
 * @param callback result callback
 */
inline fun <reified T : Activity> FragmentActivity.openForResult(
    vararg params: Pair<String, Any?>,
    noinline callback: ((resultCode: Int, data: Intent?) -> Unit)
) {
    // The fragment is added under the tag forResult; commitAllowingStateLoss lets this run even
    // after state was saved, but then the transaction is not kept if the activity is restored.
    supportFragmentManager
        .beginTransaction()
        .add(ForResultFragment().apply {
            this.params = params
            this.callback = callback
            // T is reified, so the target activity class is captured at the call site and given to
            // the fragment with the key-value extras.
            target = T::class.java
        }, "forResult")
        .commitAllowingStateLoss()
}

/**
 * be supposed to use in FragmentActivity
 * @param intent intent of the activity to start
 * @param callback result callback
 */
fun FragmentActivity.openForResultTest(
    intent: Intent?,
    callback: ((resultCode: Int, data: Intent?) -> Unit)
) {
    supportFragmentManager
        .beginTransaction()
        .add(ForResultFragment().apply {
            this.intent = intent
            this.callback = callback
        }, "forResult")
        .commitAllowingStateLoss()
}

/**
 * show soft input
 * @param view view to receive the input
 */
fun Context.showSoftInput(view: View) {
    // Focus is taken first, and the 300 ms delay on the main thread gives the view time to settle
    // before the keyboard is requested.
    view.requestFocus()
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    MainScope().launch {
        delay(300)

        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, 0)
    }
}

fun FragmentActivity.checkPermissions(
    permissions: Array<String>,
    callback: ((allGranted: Boolean) -> Unit)
) {
    // init hands over the permissions and callback before the fragment is added, because they are
    // read once its activity is created.
    supportFragmentManager
        .beginTransaction()
        .add(CheckPermissionsFragment().apply { init(permissions, callback) }, "checkPermissions")
        .commitAllowingStateLoss()
}

/**
 * be supposed to use in FragmentActivity
 * @param intent
 * @param callback result callback
 */
fun FragmentActivity.openForResult(
    intent: Intent?,
    callback: ((resultCode: Int, data: Intent?) -> Unit)
) {
    supportFragmentManager
        .beginTransaction()
        .add(ForResultFragment().apply {
            this.intent = intent
            this.callback = callback
        }, "forResult")
        .commitAllowingStateLoss()
}
