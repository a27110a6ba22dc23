/*
 * Shows a full-screen splash image with a caption at the bottom, and over it a consent dialog that
 * appears only while the view model's openDialog state is true. The dialog text has two inline
 * clickable slots. Each slot opens a language-specific page in "webScreen" and closes the dialog.
 * Agreeing gets the TvApp from the Koin root scope, runs its three init calls, goes to
 * "mainScreen", stores the agreement and closes the dialog. Disagreeing exits the app.
 */
package com.belmemex.fenlabex.tv.screens.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.app.TvApp
import dev.pelnerix.jetmagic.composables.Image
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext

@Composable
fun SplashScreen() {

    // Bottom-center alignment puts the caption at the foot of the image; the dialog is composed
    // inside the same Box.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Image(modifier = Modifier.fillMaxSize(), painter = painterResource(R.drawable.pic_splashscreen))
        Text(stringResource(R.string.filing), modifier = Modifier.padding(bottom = 16.dp),
            color = Color.White, fontSize = 20.sp, textAlign = TextAlign.Center)

        // ProtocolDialog returns early while hidden, so in that state only the image and caption
        // are drawn.
        ProtocolDialog()
    }

}

@Composable
fun ProtocolDialog(model: SplashViewModel = koinViewModel()) {

    // The early return comes before every remember call, so the focus states exist only while the
    // dialog is open.
    if (!model.openDialog.value) {
        return
    }

    // The dismiss button uses this requester to take initial focus.
    val focusRequester = remember { FocusRequester() }
    // These two flags decide whether each inline slot draws its highlighted background.
    var userFocus = remember { mutableStateOf(false) }
    var privacyFocus = remember { mutableStateOf(false) }

    // A placeholder does not measure the label inside it. Its width is fixed at 9.5em for "en" and
    // 6em for other languages, and its height at 1.5em, so these sizes must fit
    // R.string.privacy_user in each language.
    val userInlineContent = InlineTextContent(Placeholder(if (model.appPreferences.language == "en") 9.5.em else 6.em, 1.5.em, PlaceholderVerticalAlign.Center)) {
        Box(modifier = Modifier
            .fillMaxSize()
            .onFocusChanged { userFocus.value = it.isFocused }
            .background(color = if (userFocus.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else Color.Transparent)
            .clickable {
                val url = if (model.appPreferences.language == "en") "https://www.app-site.example/terms_en.html" else "https://www.app-site.example/terms.html"
                // The chosen page address goes in as the first entry of the parameter list, with
                // an empty result callback.
                navman.goto(null, "webScreen", ComposableParams(p = listOf(url, null)) { params, res -> }, true)
                // Clearing openDialog makes the next recomposition take the early return, which
                // removes the dialog. The agreement flag is left unchanged.
                model.openDialog.value = false
            },
            contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.privacy_user), style = TextStyle(color = MaterialTheme.colorScheme.primary))
        }
    }
    // This slot works like the terms slot, but for "en" its width is 7.5em.
    val policyInlineContent = InlineTextContent(Placeholder(if (model.appPreferences.language == "en") 7.5.em else 6.em, 1.5.em, PlaceholderVerticalAlign.Center)) {
        Box(modifier = Modifier
            .fillMaxSize()
            .onFocusChanged { privacyFocus.value = it.isFocused }
            .background(color = if (privacyFocus.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else Color.Transparent)
            .clickable {
                val url = if (model.appPreferences.language == "en") "https://www.app-site.example/privacy_en.html" else "https://www.app-site.example/privacy.html"
                navman.goto(null, "webScreen", ComposableParams(p = listOf(url, null)) { params, res -> }, true)
                model.openDialog.value = false
            },
            contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.privacy_proto), style = TextStyle(color = MaterialTheme.colorScheme.primary))
        }
    }

    // These keys must match the ids passed to appendInlineContent below, or the slots will not
    // resolve.
    val inlineContent = mapOf("protocol" to userInlineContent, "policy" to policyInlineContent)
    // The text is built in this order: lead text, terms slot, connector, policy slot, closing
    // text. Each slot's label string also serves as its alternate text.
    val annotatedString = buildAnnotatedString {
        append(stringResource(R.string.privacy_str))
        appendInlineContent("protocol", stringResource(R.string.privacy_user))
        // pushStyle and pop limit the secondary colour and 14sp size to the connector word alone.
        pushStyle(SpanStyle(color = MaterialTheme.colorScheme.secondary, fontSize = 14.sp))
        append(stringResource(R.string.and))
        pop()
        appendInlineContent("policy", stringResource(R.string.privacy_proto))
        append(stringResource(R.string.privacy_str2))
    }


    // The empty onDismissRequest means the dialog can only be closed by its two buttons.
    AlertDialog(onDismissRequest = { },
        confirmButton = {
            TextButton(onClick = {
                val app = GlobalContext.get().scopeRegistry.rootScope.get<TvApp>()
                app.initStatistics()
                app.initXLog()
                app.initRemoteData()
                navman.goto(null, "mainScreen", null, true)
                model.appPreferences.isAgreePrivacy = true
                model.openDialog.value = false
            }) {
                Text(stringResource(R.string.agree))
            }
        },
        dismissButton = {
            TextButton(onClick = {
                navman.exitApp()
            }, modifier = Modifier.focusRequester(focusRequester)) {
                Text(stringResource(R.string.disagree), color = MaterialTheme.colorScheme.primary)

                // Samsung devices skip the initial focus on the disagree button
                LaunchedEffect(Unit) {
                    if (!BuildEnv.isSamsung()) {
                        focusRequester.requestFocus()
                    }
                }
            }
        },
        title = {
            Text(stringResource(R.string.hint))
        },
        text = {
            Text(annotatedString, color = MaterialTheme.colorScheme.secondary, fontSize = 14.sp, lineHeight = if (model.appPreferences.language == "en") 18.sp else 28.sp, inlineContent = inlineContent)
        })

}
