/*
 * Shows a full-screen list of country calling codes and lets the user pick one for phone login.
 * The rows come from loginViewModel.countryPhone and are drawn by CountryPhoneItem under a heading
 * row from CountryPhoneHeader, whose column widths match the row texts. Picking a row writes the
 * choice into the view model's defaultOption and cc, clears isFocusPhoneCode and navigates back.
 * Focus enters the list on start through one requester shared by all rows, and goes back to the
 * caller's requester when the screen is disposed. The row whose country_code equals
 * defaultOption's shows a check mark.
 */
package com.belmemex.fenlabex.tv.screens.phone

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.PivotOffsets
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.itemsIndexed
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.LoginViewModel
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.utils.FocusableItem
import com.fenlabex.common.repo.model.CountryPhone
import com.fenlabex.common.repo.model.DefaultOption
import dev.pelnerix.jetmagic.navigation.navman

@Composable
fun SelectPhoneCodeScreen(requester: FocusRequester, loginViewModel: LoginViewModel) {
    // Remembered so the same requester survives recomposition; it is attached to every row below
    // and is the target of the entry focus request.
    val focusRequester = remember {
        FocusRequester()
    }

    // Keyed on Unit, so focus is requested once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Hand focus back to the caller's requester when this screen leaves
    DisposableEffect(Unit) {
        onDispose {
            requester.requestFocus()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Header()
            Timer()
        }

        Title(R.string.select_country)

        CountryPhoneHeader()

        // PivotOffsets(0.2F) places the focused row about a fifth of the list's height from the
        // top as focus moves through it.
        TvLazyColumn(
            modifier = Modifier.padding(horizontal = 100.dp),
            contentPadding = PaddingValues(40.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            pivotOffsets = PivotOffsets(0.2F)
        ) {
            // Reading the state's value here makes the list recompose when the view model replaces
            // the country list; an empty list yields no rows.
            val countryPhone = loginViewModel.countryPhone.value
            itemsIndexed(countryPhone) { index, item ->
                CountryPhoneItem(index = index, item, loginViewModel, modifier = Modifier.focusRequester(focusRequester))
            }
        }
    }
}

@Composable
fun CountryPhoneItem(index: Int? = -1, countryPhone: CountryPhone, loginViewModel: LoginViewModel, modifier: Modifier) {
    // Mirrors whether this row has focus; it only switches the country name between white and the
    // secondary color.
    var selected by remember { mutableStateOf(false) }
    val background = MaterialTheme.colorScheme.background

    // All three view model values are written before navman.goBack(), so they are already set when
    // the previous screen is shown again.
    FocusableItem(
        onClick = {
            loginViewModel.defaultOption.value = DefaultOption(countryPhone.calling_code, countryPhone.country_code, countryPhone.country_name)
            loginViewModel.cc.value = countryPhone.calling_code
            // The login screen comes back anew with focus on its first tab; Right on the phone tab
            // must set the flag again to move focus into the phone form.
            loginViewModel.isFocusPhoneCode.value = false
            navman.goBack()
        },
        modifier = modifier.onFocusChanged {
            selected = it.isFocused
        }.onPreviewKeyEvent {
            if (it.key == Key.DirectionLeft) {
                false
            } else {
                false
            }
        },
        focusScale = 1.0F,
        backgroundColor = background
    ) {
        // This 60.dp, plus the list's 100.dp horizontal padding and 40.dp content padding, adds up
        // to 200.dp, the same as CountryPhoneHeader's horizontal padding, so names and codes sit
        // under their headings.
        Row(
            modifier = Modifier.padding(horizontal = 60.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = countryPhone.country_name,
                modifier = Modifier.size(800.dp, 100.dp).padding(vertical = 30.dp),
                color = if (selected) Color.White else MaterialTheme.colorScheme.secondary,
                fontSize = 32.sp,
                textAlign = TextAlign.Start
            )
            Text(
                text = countryPhone.calling_code,
                modifier = Modifier.size(120.dp, 100.dp).padding(vertical = 30.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 32.sp,
                textAlign = TextAlign.Start
            )

            // Takes the remaining width so the check mark sits at the row's right end.
            Spacer(Modifier.weight(1.0F))

            // Compared by country_code, not calling_code, so when two countries share a calling
            // code only the one that was picked shows the check.
            AnimatedVisibility(loginViewModel.defaultOption.value.country_code == countryPhone.country_code) {
                Icon(imageVector = Icons.Filled.Check, contentDescription = null)
            }
        }
    }
}

@Composable
fun CountryPhoneHeader() {
    // The 800.dp and 120.dp text widths below match those in CountryPhoneItem, keeping each
    // heading above its column.
    Row(
        modifier = Modifier.padding(horizontal = 200.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.country),
            modifier = Modifier.size(800.dp, 100.dp).padding(vertical = 30.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp,
            textAlign = TextAlign.Start
        )
        Text(
            text = stringResource(id = R.string.code),
            modifier = Modifier.size(120.dp, 100.dp).padding(vertical = 30.dp),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp,
            textAlign = TextAlign.Start
        )

        // Pushes the line status label to the right end, above where rows show their check mark.
        Spacer(Modifier.weight(1.0F))

        Text(
            text = stringResource(id = R.string.line_status), color = MaterialTheme.colorScheme.secondary,
            fontSize = 32.sp
        )
    }
}
