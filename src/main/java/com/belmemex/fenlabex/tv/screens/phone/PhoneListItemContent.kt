package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.belmemex.fenlabex.tv.screens.login.LoginViewModel
import com.fenlabex.common.repo.model.CountryPhone

class PhoneListItemContent(
    internal val items: List<CountryPhone>,
    internal val loginViewModel: LoginViewModel,
    internal val focusRequester: FocusRequester
) : Function4<TvLazyListItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        scope: TvLazyListItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C154@7252L26:LazyDsl.kt#xqsa4k")
        // Track which arguments changed so the item can be skipped on recomposition
        var dirty = changed
        // The caller left scope's state unknown, so compare it: 4 means changed, 2 unchanged.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // The same for index in the next bits: 32 means changed, 16 unchanged.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip only when nothing relevant changed and the composer allows skipping.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -906771355,
                    dirty,
                    -1,
                    "androidx.tv.foundation.lazy.list.itemsIndexed.<anonymous> (LazyDsl.kt:153)"
                )
            }
            val item = items[index]
            composer.startReplaceableGroup(-583860610)
            // Only index 0 gets the focus requester, so requesting focus lands on the first
            // country.
            CountryPhoneItem(
                null,
                item,
                loginViewModel,
                Modifier
                    .then(
                        if (index == 0) Modifier.focusRequester(
                            focusRequester
                        ) else Modifier
                    ),
                composer,
                576,
                1
            )
            // This must pair with startReplaceableGroup above, or the composer's group nesting
            // breaks.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
