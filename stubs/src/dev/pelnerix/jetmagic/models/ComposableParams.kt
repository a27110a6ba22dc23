// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): the
// parameters object handed to a screen through goto.
package dev.pelnerix.jetmagic.models

import androidx.compose.ui.Modifier

/**
 * [data] is read by the handlers (a list for the web and phone-code screens), [modifier] by
 * MainHandler. [onReturn] is the caller's callback for a result from the opened screen.
 */
class ComposableParams(
    val modifier: Modifier? = null,
    val data: Any? = null,
    val onReturn: ((params: ComposableParams?, result: Any?) -> Unit)? = null
) {
    /** The form SplashScreen and SpeedScreen write: `p` is the data, `onReturnData` the callback. */
    constructor(p: Any?, onReturnData: (params: ComposableParams?, result: Any?) -> Unit) :
        this(null, p, onReturnData)

    /** The form AboutScreen writes: `args` is the data, `onCloseScreen` the callback. */
    constructor(args: List<Any?>, onCloseScreen: (params: ComposableParams?, result: Any?) -> Unit) :
        this(null, args, onCloseScreen)
}
