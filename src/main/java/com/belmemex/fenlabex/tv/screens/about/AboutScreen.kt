package com.belmemex.fenlabex.tv.screens.about

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.BuildEnv
import com.belmemex.fenlabex.tv.databinding.LayoutQrLoadingBinding
import com.belmemex.fenlabex.tv.screens.login.Header
import com.belmemex.fenlabex.tv.screens.login.Timer
import com.belmemex.fenlabex.tv.screens.main.MainViewModel
import com.belmemex.fenlabex.tv.utils.CacheDataManager
import com.belmemex.fenlabex.tv.utils.FocusableItem
import dev.pelnerix.jetmagic.models.ComposableParams
import dev.pelnerix.jetmagic.navigation.navman
import org.koin.androidx.compose.koinViewModel

/**
 * settingFocusRequester takes focus back when this screen leaves composition. aboutViewModel
 * handles the version item's click and is also passed down to the upload section.
 */
@Composable
fun AboutScreen(settingFocusRequester: FocusRequester, aboutViewModel : AboutViewModel) {
    val context = LocalContext.current
    // MainViewModel is resolved through Koin. It supplies the upload visibility, the QR image
    // value, the language preference and the context used for clearing the cache.
    val model = koinViewModel<MainViewModel>()

    // The initial value is false, so the upload section stays hidden until the LiveData emits
    // true.
    val uploadLog = model.uploadButtonVisibleStateData.observeAsState(false)
    // index of the last focused item; that item receives the focus requester again
    val clickIndexState = remember{ mutableStateOf(0) }
    // The state object is kept as well as the delegate because clickIndexState itself is handed to
    // aboutVisibleContent, which shares the same index.
    var clickIndex by clickIndexState
    // A single requester is shared by every button and re-attached on each recomposition to
    // whichever button clickIndex names. It is also passed to the web screen in its arguments.
    val clearTheCacheFocusRequester = remember{ FocusRequester() }
    // This is true only while the version item has focus, and it switches the version text colour
    // to the theme's primary colour.
    val enableDebug = remember{ mutableStateOf(false) }

    // Keyed on Unit, so onDispose runs once, when the screen leaves composition, and hands focus
    // back to the settings menu.
    DisposableEffect(Unit){
        onDispose {  settingFocusRequester.requestFocus() }
    }

    // Runs once after the first composition, when clickIndex is 0, so the clear-cache button takes
    // focus. The QR data is requested only when none has been loaded yet, so coming back to the
    // screen does not fetch it again.
    LaunchedEffect(Unit) {
        clearTheCacheFocusRequester.requestFocus()
        if (model.qqScanner.value == null) {
            model.getStatcData()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            Header()
            Timer()
        }
        // The three Spacers with weight 1f share the leftover width equally, which puts equal gaps
        // around the fixed 620dp column and the QR column.
        Row(horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ){
            Spacer(Modifier.weight(1f))
            Column(modifier = Modifier.width(620.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            )
            {

                AsyncImage(
                    model = R.drawable.icon_logo_about,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 156.dp, top = 87.dp, end = 200.dp, bottom = 24.dp)
                        .size(306.dp, 190.dp),
                )

                Text(
                    text = stringResource(id = R.string.copyright),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF6C6E6E),
                    fontSize = 30.sp,
                    textAlign = TextAlign.Center,
                )

                // Clicking the version line forwards the context and MainViewModel to
                // dealOpenDebugMode. The onPreviewKeyEvent handler returns false, so it never
                // consumes a key and D-pad navigation carries on as normal.
                FocusableItem(
                    onClick = { aboutViewModel.dealOpenDebugMode(context,model) },
                    modifier = Modifier
                        .width(380.dp)
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 24.dp).onPreviewKeyEvent { false }.onFocusChanged { enableDebug.value = it.isFocused },
                    backgroundColor = Color.Transparent,
                ) {

                    // The version string is formatted from BuildEnv's version name and version
                    // code.
                    Text(text = stringResource(id = R.string.version,BuildEnv.versionName(),BuildEnv.versionCode()),
                         modifier = Modifier.fillMaxWidth(),color = if(enableDebug.value) MaterialTheme.colorScheme.primary else Color(0xFF6C6E6E),
                         fontSize = 30.sp,textAlign = TextAlign.Center)
                }
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(39.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The left column holds indices 0 and 1 (clear cache, terms). The right column
                    // holds the optional upload section and index 3 (privacy).
                    Column(
                        modifier = Modifier.padding(start = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(39.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The toast is shown before the cache is cleared. clearAllCache is given
                        // MainViewModel's context rather than the local composition context.
                        FocusableItem(
                            onClick =  {
                                Toast.makeText(context, R.string.clear_over, Toast.LENGTH_SHORT).show()
                                CacheDataManager.clearAllCache(model.context)
                            },
                            modifier = Modifier
                                .let {
                                    // The requester is attached only while this button is the
                                    // remembered one. onFocusChanged sets the index to 0 when this
                                    // button gains focus. For example, moving focus from privacy
                                    // (3) to here sets clickIndex to 0, and recomposition moves
                                    // the requester onto this button.
                                    if (clickIndex == 0){
                                        it.focusRequester(clearTheCacheFocusRequester)
                                    }else{
                                        it
                                    }
                                }
                                .onPreviewKeyEvent { false }
                                .onFocusChanged { if (it.isFocused) clickIndex = 0 }
                                .size(280.dp, 90.dp),
                        ){
                            aboutClearCacheLabel()
                        }

                        // A language preference of exactly "en" selects the English terms page,
                        // and any other value selects the default page. The URL and the shared
                        // focus requester are passed in that order to the "webScreen" route, with
                        // presentOption set to true and a close callback that does nothing.
                        FocusableItem(
                            onClick = {
                                val url : String = if(model.appPreferences.language == "en"){
                                    "https://www.app-vendor.example/terms_en.html"
                                }else{
                                    "https://www.app-vendor.example/terms.html"
                                }
                                navman.goto(
                                    screenKey = "webScreen",
                                    presentOption = true,
                                    params = ComposableParams(
                                        args = listOf(url,clearTheCacheFocusRequester),
                                        onCloseScreen = { _, _ -> }
                                    )
                                )
                            },
                            modifier = Modifier
                                .let {
                                    // Same pattern as the other buttons, with index 1 claiming the
                                    // shared requester while the terms button is the last focused
                                    // one.
                                    if (clickIndex == 1){
                                        it.focusRequester(clearTheCacheFocusRequester)
                                    }else{
                                        it
                                    }
                                }
                                .onPreviewKeyEvent { false }
                                .onFocusChanged { if (it.isFocused) clickIndex = 1 }
                                .size(280.dp, 90.dp),
                        ) {
                            aboutServiceLabel()
                        }
                    }

                    Column(verticalArrangement = Arrangement.spacedBy(39.dp),
                        horizontalAlignment = Alignment.Start)
                    {
                        // The upload section fades in and out with the observed LiveData value. It
                        // gets the shared requester and clickIndexState, so it takes part in the
                        // same last-focused scheme.
                        AnimatedVisibility(visible = uploadLog.value) {
                            aboutVisibleContent(clearTheCacheFocusRequester, aboutViewModel, clickIndexState = clickIndexState)
                        }

                        // Chooses the privacy page the same way the terms button does: "en" gives
                        // the English page, and anything else gives the default page, opened in
                        // the same web screen with the shared requester.
                        FocusableItem(
                            onClick = {
                                val url : String = if(model.appPreferences.language == "en"){
                                    "https://www.app-vendor.example/privacy_en.html"
                                }else{
                                    "https://www.app-vendor.example/privacy.html"
                                }
                                navman.goto(
                                    screenKey = "webScreen",
                                    presentOption = true,
                                    params = ComposableParams(
                                        args = listOf(url,clearTheCacheFocusRequester),
                                        onCloseScreen = { _, _ -> }
                                    )
                                )
                            },
                            modifier =  Modifier
                                .let {
                                    // Index 3 marks privacy. If privacy was the last focused
                                    // button, any later requestFocus on the shared requester lands
                                    // here.
                                    if (clickIndex == 3){
                                        it.focusRequester(clearTheCacheFocusRequester)
                                    }else{
                                        it
                                    }
                                }
                                .onPreviewKeyEvent { false }
                                .onFocusChanged { if (it.isFocused) clickIndex = 3 }
                                .size(280.dp, 90.dp),
                        ){
                            aboutPrivacyLabel()
                        }
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            // Right column: a 180dp top offset, then the QR area on its background image, then the
            // caption.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(180.dp))
                Box(
                    modifier = Modifier.size(440.dp).paint(
                        painterResource(R.drawable.qr_bg)
                    ),
                    contentAlignment = Alignment.Center
                ){
                    // model.qqScanner.value is read directly here. When it is non-null, Coil loads
                    // it into a 400dp image inside the 440dp framed box.
                    if (model.qqScanner.value != null){
                        AsyncImage(
                            model = model.qqScanner.value,
                            contentDescription = null,
                            modifier = Modifier.size(400.dp),
                        )
                    }else{
                        // Until the QR value exists, an XML loading layout is inflated through
                        // view binding and hosted inside Compose.
                        AndroidViewBinding(LayoutQrLoadingBinding::inflate)
                    }
                }

                // The caption under the QR code uses the theme's primary colour, with 20dp of
                // vertical padding.
                Text(
                    text = stringResource(id = R.string.scan_contact),
                    modifier = Modifier.padding(vertical = 20.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 28.sp,
                )
            }
            Spacer(Modifier.weight(1f))
        }
    }

}
