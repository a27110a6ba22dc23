/*
 * Shows the TV account page: header, clock and title, an image, the account ID, the phone number
 * (with country code prefix when one is set), the email, and logout and back buttons. Logout is
 * handed to AccountViewModel. When its logoutSuccess flag turns true, the screen shows a toast,
 * marks the shared MainViewModel as logged out and navigates back. On leaving, the flag is reset
 * and focus returns to the caller's requester.
 */
package com.belmemex.fenlabex.tv.screens.account

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.login.Title
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.utils.FocusableItem
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.androidx.compose.koinViewModel

/**
 * requester is the focus target to restore once this screen leaves composition; model defaults to
 * the Koin-provided MainViewModel.
 */
@Composable
fun AccountScreen(
    requester: FocusRequester? = null,
    accountViewModel: AccountViewModel,
    model: MainViewModel = koinViewModel(),
) {
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so it runs once after the first composition. By then the logout button's
    // focusRequester modifier is attached, so D-pad focus starts on logout.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    val context = LocalContext.current
    // Keyed on the flag's value, so the effect restarts on every change. Only the true branch
    // acts, so resetting the flag to false has no effect here.
    LaunchedEffect(accountViewModel.logoutSuccess.value) {
        if (accountViewModel.logoutSuccess.value) {
            Toast.makeText(context, R.string.exit_login, Toast.LENGTH_SHORT).show()
            model.isLogin.value = false
            navman.goBack()
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            // Clears the flag so that if the view model is still true on a later visit, the toast
            // and goBack do not fire again immediately.
            accountViewModel.logoutSuccess.value = false
            requester?.requestFocus()
        }
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        //header
        Row(
            modifier = Modifier
        ) {
            Header()
            Timer()
        }
        Title(R.string.account)
        Spacer(Modifier.height(60.dp))
        //center
        Row {
            // Weights 1, 0.2 and 1 split the leftover row width, centering the image and text with
            // a narrower gap between them. For example, 440dp left over becomes 200, 40 and 200.
            Spacer(Modifier.weight(1f))
            AsyncImage(
                model = R.drawable.pic_update,
                contentDescription = null,
                modifier = Modifier.size(520.dp)
            )
            Spacer(Modifier.weight(0.2f))
            Column {
                Spacer(Modifier.height(160.dp))
                Text(
                    text = "ID:" + accountViewModel.transocktID.value,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 42.sp
                )
                Spacer(Modifier.height(20.dp))
                // Shown only for a non-null, non-empty phone. With cc "86" and phone "123" the
                // text is "86-123"; a null or empty cc shows just "123".
                model.phone.value?.takeIf { it.isNotEmpty() }?.let {
                    Text(
                        text = model.cc.value?.takeIf { it.isNotEmpty() }?.let { cc -> "$cc-$it" }
                            ?: it,
                        color = Color.White,
                        fontSize = 32.sp
                    )
                }
                model.email.value?.takeIf { it.isNotEmpty() }?.let {
                    // The spacer sits inside let, so no gap is left when there is no email.
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = it,
                        color = Color.White,
                        fontSize = 32.sp
                    )
                }
                Spacer(Modifier.height(40.dp))
                Row {
                    // key events on the logout button are passed on unchanged
                    val previewKeyHandler = remember { { _: KeyEvent -> false } }
                    FocusableItem(
                        onClick = { accountViewModel.logout() },
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .onPreviewKeyEvent(previewKeyHandler)
                            .size(200.dp, 80.dp)
                    ) {
                        Text(text = stringResource(R.string.exit_login))
                    }
                    Spacer(Modifier.width(20.dp))
                    // Back only navigates; it leaves the logout state untouched.
                    FocusableItem(
                        onClick = { navman.goBack() },
                        modifier = Modifier.size(200.dp, 80.dp)
                    ) {
                        Text(text = stringResource(R.string.back))
                    }
                }
            }
            Spacer(Modifier.weight(1f))
        }
    }
}
