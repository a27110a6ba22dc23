/*
 * Short logging call used by the connect code.
 */
package unnamed

import timber.log.Timber

fun logi(tag: String, msg: String) = Timber.tag(tag).i(msg)
