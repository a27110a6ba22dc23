/*
 * Renders each row of a TV lazy list: the CountryPhone at the given index goes to CountryPhoneItem
 * together with the shared LoginViewModel.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.belmemex.fenlabex.tv.screens.login.LoginViewModel
import com.fenlabex.common.repo.model.CountryPhone

/**
 * The item content of the country list, `items(count) { index -> }` in class form: one
 * CountryPhoneItem per country.
 */
class PhoneListItemContent(
    internal val items: List<CountryPhone>,
    internal val loginViewModel: LoginViewModel,
    internal val focusRequester: FocusRequester
) : @Composable (TvLazyListItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: TvLazyListItemScope,
        index: Int
    ) {
        // The list's item count must not exceed items.size, or this lookup throws.
        val item = items[index]
        // Only index 0 attaches focusRequester, so requesting focus lands on the first country;
        // other rows get a plain Modifier.
        CountryPhoneItem(
            null,
            item,
            loginViewModel,
            Modifier
                .then(
                    if (index == 0) Modifier.focusRequester(
                        focusRequester
                    ) else Modifier
                )
        )
    }
}
