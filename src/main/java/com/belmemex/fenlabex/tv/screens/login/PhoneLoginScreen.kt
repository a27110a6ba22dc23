/*
 * Builds the phone-number login step of a TV interface in Compose: a read-only country
 * calling-code field that opens a code picker, an editable phone field, and a next button that
 * validates the number and raises a verification-code dialog. All shared state lives in
 * LoginViewModel. selectID records which control last gained focus and drives the border
 * highlights, using 0 to 2 on the screen and 3 to 5 in the dialog. isShowPhoneCodeDialog is set by
 * the screen's button and cleared by the dialog's dismiss, and SendPhoneCodeDialog renders only
 * while it is true. countDown is decremented by the screen's effect and gates the dialog's send
 * button, and checkPhoneValid supplies the length check that the next button relies on.
 */
package com.belmemex.fenlabex.tv.screens.login

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.ShapeDefaults
import androidx.tv.material3.Text
import com.belmemex.fenlabex.tv.R
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.navigation.navman
import kotlinx.coroutines.delay

/**
 * Renders the three stacked controls. The column's focusProperties lets focus enter only while
 * currentPageIndex is 1, so controls on other pages stay out of D-pad reach. focus is the
 * requester that every control jumps to on a left press, and countryPhoneFocusRequester is
 * attached to the calling-code field and also handed on to the picker route.
 */
@Composable
fun PhoneLoginScreen(
    currentPageIndex: MutableState<Int>,
    loginViewModel: LoginViewModel,
    focus: FocusRequester,
    countryPhoneFocusRequester: FocusRequester,
) {
    // Remembered so that the same requester survives recomposition. It ties together three places:
    // the phone field's IME Done action, the phone field's down target and the next button's
    // focusRequester.
    val focusNextButton = remember { FocusRequester() }
    val context = LocalContext.current

    // The countdown runs by keying the effect on the current value. Each decrement changes the
    // key, which cancels this run and starts the next, so 60 reaches 0 after about 60 one-second
    // steps and then stops because the guard fails. Setting the value from outside restarts the
    // wait. The countdown only ticks while this screen is in composition.
    LaunchedEffect(loginViewModel.countDown.intValue) {
        if (loginViewModel.countDown.intValue > 0) {
            delay(1000L)
            loginViewModel.countDown.intValue--
        }
    }

    // 1. 国家区号
    Column(
        modifier = Modifier.focusProperties { canFocus = currentPageIndex.value == 1 },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The column's spacer weights are 0.5, 0.1, 0.1 and 1, which sum to 1.7. The top gap
        // therefore takes 0.5/1.7 of the leftover height and the bottom gap takes 1/1.7, so the
        // controls sit in the upper part of the page.
        Spacer(modifier = Modifier.weight(0.5f))
        // Read-only, so onValueChange does nothing and the shown value always comes from
        // defaultOption's calling_code. The selection can only change through whatever the click
        // navigation leads to.
        OutlinedTextField(
            value = loginViewModel.defaultOption.value.calling_code ,
            onValueChange = {},
            readOnly = true,
            singleLine = true,
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.secondary,
                fontSize = 35.sp,
            ),
            leadingIcon = {
                Text(
                    text = "+ ",
                    style = TextStyle(
                        fontSize = 10.sp,
                        color = Color.Gray
                    ),
                    textAlign = TextAlign.Center
                )
            },
            modifier = Modifier
                .focusRequester(countryPhoneFocusRequester)
                .border(
                    2.dp,
                    if (loginViewModel.selectID.value == 0) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
                )
                .size(500.dp, 100.dp)
                .onFocusChanged {
                    // Gaining focus writes 0 into the shared selectID. That recolours this border
                    // to primary, and every other control whose id no longer matches falls back to
                    // its dimmer colour.
                    if(it.isFocused)
                    {
                        loginViewModel.selectID.value = 0
                    }
                }
                .focusProperties {
                    // A left press from this field moves focus to the caller-supplied requester
                    // rather than to the nearest control in that direction.
                    left = focus
                }
                .clickable {
                    // Navigates to the route "phoneCodeScreen". The ComposableParams carries
                    // countryPhoneFocusRequester and loginViewModel in that order, along with an
                    // empty callback.
                    navman.goto(
                        null,
                        "phoneCodeScreen",
                        ComposableParams(
                            null,
                            listOf(countryPhoneFocusRequester,loginViewModel)) { _, _ ->
                        },
                        true
                    )
                },
        )
        // A 0.1 weight keeps the gap between the calling-code field and the phone field small
        // compared with the outer margins.
        Spacer(modifier = Modifier.weight(0.1f))
        // 2. 手机号
        OutlinedTextField(
            value = loginViewModel.userPhone.value,
            onValueChange = {
                loginViewModel.userPhone.value = it
            },
            readOnly = false,
            singleLine = true,
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 35.sp,
            ),
            placeholder = {
                Text(
                    text = stringResource(R.string.phone_num), style = TextStyle(
                        fontSize = 10.sp,
                        color = Color.Gray
                    ),
                    textAlign = TextAlign.Center
                )
            },
            leadingIcon = {
                Text(
                    text = "#", style = TextStyle(
                        fontSize = 10.sp,
                        color = Color.Gray
                    ),
                    textAlign = TextAlign.Center
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            keyboardActions = KeyboardActions(onDone = { focusNextButton.requestFocus() }),
            modifier = Modifier
                .border(
                    2.dp,
                    if (loginViewModel.selectID.value == 1) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                )
                .size(500.dp, 100.dp)
                .onFocusChanged {
                    // Gaining focus marks the phone field as selection 1 for the border highlight.
                    if(it.isFocused)
                    {
                        loginViewModel.selectID.value = 1
                    }
                }
                .focusProperties {
                    // D-pad routing is explicit here: left goes to the outer requester, up goes
                    // back to the calling-code field and down goes to the next button. The IME
                    // Done action reaches the same button.
                    left = focus
                    up = countryPhoneFocusRequester
                    down = focusNextButton
                }
                .focusable(),
        )

        Spacer(modifier = Modifier.weight(0.1f))
        // 3. 下一步按钮
        OutlinedButton(
            onClick = {
                if (checkPhoneValid(context, loginViewModel.userPhone.value)) {
                    // The dialog flag is set only when the number passes checkPhoneValid.
                    // Otherwise the flag stays unchanged and the user sees only the toast shown by
                    // checkPhoneValid.
                    loginViewModel.isShowPhoneCodeDialog.value = true
                }
            },
            modifier = Modifier
                .size(350.dp, 100.dp)
                .focusRequester(focusNextButton)
                .focusProperties {
                    left = focus
                }
                .onKeyEvent {
                    // Returning true consumes a Down key, so focus cannot travel below the next
                    // button. Every other key returns false and keeps its normal handling.
                    if (it.key == Key.DirectionDown) {
                        true
                    } else {
                        false
                    }
                }
                .onFocusChanged {
                    if(it.isFocused)
                    {
                        // Gaining focus marks the next button as selection 2, which drives its
                        // BorderStroke colour.
                        loginViewModel.selectID.value = 2
                    }
                },
            border = BorderStroke(
                2.dp,
                if (loginViewModel.selectID.value == 2) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface
            )
        ) { Text(stringResource(R.string.next_page)) }
        // The largest weight goes to the bottom gap so that the controls are pushed upward.
        Spacer(modifier = Modifier.weight(1f))
    }
}


/**
 * Shows the verification step as an AlertDialog while isShowPhoneCodeDialog is true, and
 * dismissing the dialog clears that flag. It echoes the chosen calling code and number, takes the
 * code into phoneCode, offers a send button that calls getSmsCode and is locked while countDown is
 * positive, and calls loginByPhoneCode from its next button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendPhoneCodeDialog(loginViewModel: LoginViewModel) {
    // The requesters are created even while the dialog is hidden, so they persist across the flag
    // toggling as long as this composable stays composed.
    val focusSendSmsButton = remember { FocusRequester() }
    val focusNextButton = remember { FocusRequester() }

    if (loginViewModel.isShowPhoneCodeDialog.value) {
        AlertDialog(onDismissRequest = {
            loginViewModel.isShowPhoneCodeDialog.value = false
        }, modifier = Modifier
            .size(560.dp, 280.dp)
            .background(MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The vertical weights 80, 40, 40, 38 and 70 sum to 268. For example, the first
                // gap takes 80/268 of the free height inside the 280 dp dialog.
                Spacer(modifier = Modifier.weight(80f))
                Text(
                    text = stringResource(R.string.input_verify),
                    modifier = Modifier,
                    color = Color.White,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.weight(40f))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .padding(horizontal = 80.dp)
                        .background(Color(0xFF1B3027)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        painter = painterResource(id = R.drawable.icon_phone),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    // Builds the echo line by plain concatenation. A calling_code of "86" and a
                    // phone value of "1234" display as " 86  1234", untrimmed and exactly as
                    // typed.
                    Text(
                        text = " " + loginViewModel.defaultOption.value.calling_code + "  " + loginViewModel.userPhone.value
                        ,
                        color = MaterialTheme.colorScheme.primary, fontSize = 15.sp
                    )

                    Spacer(modifier = Modifier.weight(1f))

                }
                Spacer(modifier = Modifier.weight(40f))

                Row(
                    modifier = Modifier
                        .height(55.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Edits phoneCode directly as the user types. The Number keyboard only affects
                    // the IME layout and does not filter what is stored, and Done jumps to the
                    // dialog's next button.
                    OutlinedTextField(
                        value = loginViewModel.phoneCode.value,
                        onValueChange = {
                            loginViewModel.phoneCode.value = it
                        },
                        readOnly = false,
                        singleLine = true,
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 15.sp,
                        ),
                        placeholder = {
                            Text(
                                text = "Please enter the verification code",
                                style = TextStyle(
                                    fontSize = 10.sp,
                                    color = Color.Gray
                                ),
                                textAlign = TextAlign.Center
                            ) },
                        leadingIcon = { Text(
                            text = "#",
                            style = TextStyle(
                            fontSize = 10.sp,
                            color = Color.Gray
                        ),
                            textAlign = TextAlign.Center
                        ) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = { focusNextButton.requestFocus() }),
                        modifier = Modifier
                            .size(180.dp, 50.dp)
                            .border(
                                1.dp,
                                if (loginViewModel.selectID.value == 3) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                                    0.1f
                                )
                            )
                            .onFocusChanged {
                                // Gaining focus marks the code field as selection 3. Its border
                                // uses full primary colour when selected and primary at 0.1 alpha
                                // otherwise.
                                if(it.isFocused)
                                {
                                    loginViewModel.selectID.value = 3
                                }
                            },
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    // Enabled only when countDown is zero or below. While it is positive, the
                    // label reads as the number of seconds followed by " S", for example "42 S".
                    // The decrement itself happens in PhoneLoginScreen's effect.
                    OutlinedButton(
                        enabled = loginViewModel.countDown.intValue <= 0,
                        onClick = {
                            loginViewModel.getSmsCode()
                        },
                        modifier = Modifier
                            .focusRequester(focusSendSmsButton)
                            .size(100.dp, 50.dp)
                            .onFocusChanged {
                                if(it.isFocused)
                                {
                                    loginViewModel.selectID.value = 4
                                }
                            },
                        shape = ShapeDefaults.ExtraSmall,
                        border = BorderStroke(
                            1.dp,
                            if (loginViewModel.selectID.value == 4) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                                0.1f
                            )
                        ),
                        content = {
                            Text(
                                text = if (loginViewModel.countDown.intValue <= 0) stringResource(R.string.send) else "${loginViewModel.countDown.intValue} S",
                                color = Color.White,
                                fontSize = 15.sp,
                                textAlign = TextAlign.Center
                            )

                            LaunchedEffect(Unit) {
                                // LaunchedEffect(Unit) runs once when this content first enters
                                // composition. Each time the dialog opens, focus therefore lands
                                // on the send button. The effect does not rerun when the label
                                // text changes.
                                focusSendSmsButton.requestFocus()
                            }

                        })


                }
                Spacer(modifier = Modifier.weight(38f))

                // Calls loginByPhoneCode without checking phoneCode first. Gaining focus marks
                // this button as selection 5, and it is the target of the code field's Done
                // action.
                OutlinedButton(
                    onClick = {
                        loginViewModel.loginByPhoneCode()
                    },
                    modifier = Modifier
                        .size(150.dp, 50.dp)
                        .onFocusChanged {
                            if(it.isFocused)
                            {
                                loginViewModel.selectID.value = 5
                            }
                        }
                        .focusRequester(focusNextButton),
                    shape = ShapeDefaults.Medium,
                    border = BorderStroke(
                        1.dp,
                        if (loginViewModel.selectID.value == 5) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(
                            0.1f
                        )
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.next_page),
                            textAlign = TextAlign.Center,

                            )
                    })
                // The 70 weight bottom gap pairs with the 80 weight top gap to roughly centre the
                // content vertically.
                Spacer(modifier = Modifier.weight(70f))
            }
        }
    }
}


/**
 * Accepts a number only on length. Characters at or below the space character are stripped from
 * both ends, and the remaining length must be between 4 and 15 inclusive. For example, "  123 "
 * trims to "123", which has length 3, so it is rejected.
 */
fun checkPhoneValid(context: Context, phone: String): Boolean {
    val isTrimPhone = phone.trim { it <= ' ' }
    val phoneValid: Boolean = isTrimPhone.length >= 4 && isTrimPhone.length < 16
    if (!phoneValid) {
        // On rejection, a short toast with R.string.psw_at_least_4 is shown before returning
        // false, so callers need not report the failure themselves.
        Toast.makeText(context, R.string.psw_at_least_4, Toast.LENGTH_SHORT).show()
    }
    return phoneValid
}
