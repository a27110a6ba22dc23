/*
 * Holds one composable lambda per Jetmagic resource. Each lambda takes the ComposableInstance it
 * is given and passes it unchanged to the screen handler composable of the same name.
 * JetmagicAction.initJetmagic reads every field and hands it to a ComposableResource as onRender,
 * which ties resource keys to handler code. Each field's initializer stands alone, so their order
 * has no effect on behaviour. Every field is internal, so code outside the module cannot reach it.
 */
package com.belmemex.fenlabex.tv.app

import androidx.compose.runtime.Composable
import com.belmemex.fenlabex.tv.screens.main.MainScreenHandler
import com.belmemex.fenlabex.tv.screens.main.MainHandler
import com.belmemex.fenlabex.tv.screens.login.LoginScreenHandler
import com.belmemex.fenlabex.tv.screens.login.LoginHandler
import com.belmemex.fenlabex.tv.screens.model.ModelScreenHandler
import com.belmemex.fenlabex.tv.screens.model.ModelHandler
import com.belmemex.fenlabex.tv.screens.model.appmodel.AppModelScreenHandler
import com.belmemex.fenlabex.tv.screens.model.appmodel.AppModelHandler
import com.belmemex.fenlabex.tv.screens.boot.BootScreenHandler
import com.belmemex.fenlabex.tv.screens.boot.BootHandler
import com.belmemex.fenlabex.tv.screens.account.AccountScreenHandler
import com.belmemex.fenlabex.tv.screens.account.AccountHandler
import com.belmemex.fenlabex.tv.screens.about.AboutScreenHandler
import com.belmemex.fenlabex.tv.screens.about.AboutHandler
import com.belmemex.fenlabex.tv.screens.follow.FollowScreenHandler
import com.belmemex.fenlabex.tv.screens.follow.FollowHandler
import com.belmemex.fenlabex.tv.screens.splash.SplashScreenHandler
import com.belmemex.fenlabex.tv.screens.splash.SplashHandler
import com.belmemex.fenlabex.tv.screens.pay.PayScreenHandler
import com.belmemex.fenlabex.tv.screens.pay.PayHandler
import com.belmemex.fenlabex.tv.screens.web.WebScreenHandler
import com.belmemex.fenlabex.tv.screens.web.WebHandler
import com.belmemex.fenlabex.tv.screens.phone.SelectPhoneCodeScreenHandler
import com.belmemex.fenlabex.tv.screens.phone.SelectPhoneCodeHandler
import com.belmemex.fenlabex.tv.screens.contanct.ContactScreenHandler
import com.belmemex.fenlabex.tv.screens.contanct.ContactHandler
import com.belmemex.fenlabex.tv.screens.line.LineScreenHandler
import com.belmemex.fenlabex.tv.screens.line.LineHandler
import dev.pelnerix.jetmagic.models.ComposableInstance

/**
 * Composable lambdas that render each screen handler for a Jetmagic composable instance.
 */
object JetmagicRenderers {

    /**
     * Each value is built once, when the object is first initialised, so every composition gets
     * the same lambda instance. A stable instance compares equal between recompositions, which
     * lets Compose skip callers that receive it as a parameter.
     */
    internal val mainScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> MainScreenHandler(composableInstance) }

    /**
     * Entries come in pairs per screen. The first wraps the ScreenHandler and the next wraps the
     * matching Handler, as mainScreenHandler and mainHandler do for Main. This pattern holds for
     * all fourteen screens. Keep it when inserting a screen.
     */
    internal val mainHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> MainHandler(composableInstance) }

    /**
     * Rendered for the "loginScreen" key, which JetmagicAction registers without a view model
     * class.
     */
    internal val loginScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LoginScreenHandler(composableInstance) }

    /**
     * Backs the "login" key, registered together with LoginViewModel::class.java.
     */
    internal val loginHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LoginHandler(composableInstance) }

    /**
     * Root lambda for the "modelScreen" key, registered with no view model class.
     */
    internal val modelScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ModelScreenHandler(composableInstance) }

    /**
     * Backs "model", registered with ModelSelectViewModel; the view model name differs from the
     * handler name, so search by key when tracing it.
     */
    internal val modelHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ModelHandler(composableInstance) }

    /**
     * The nested appmodel screen follows the same pairing as its parent model screen. It gets its
     * own pair and keys rather than reusing modelScreenHandler and modelHandler.
     */
    internal val appModelScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AppModelScreenHandler(composableInstance) }

    /**
     * Backs "appModel", paired in JetmagicAction with AppModelViewModel.
     */
    internal val appModelHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AppModelHandler(composableInstance) }

    /**
     * Root lambda behind "bootScreen"; like every xxxScreen key it carries no view model class.
     */
    internal val bootScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> BootScreenHandler(composableInstance) }

    /**
     * Backs "boot", whose resource names BootViewModel.
     */
    internal val bootHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> BootHandler(composableInstance) }

    /**
     * Root lambda behind "accountScreen".
     */
    internal val accountScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AccountScreenHandler(composableInstance) }

    /**
     * Backs "account", registered with AccountViewModel.
     */
    internal val accountHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AccountHandler(composableInstance) }

    /**
     * Root lambda behind "aboutScreen".
     */
    internal val aboutScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AboutScreenHandler(composableInstance) }

    /**
     * Backs "about", registered with AboutViewModel.
     */
    internal val aboutHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AboutHandler(composableInstance) }

    /**
     * Root lambda behind "followScreen".
     */
    internal val followScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> FollowScreenHandler(composableInstance) }

    /**
     * Backs "follow", one of the six child keys that JetmagicAction registers without a view model
     * class.
     */
    internal val followHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> FollowHandler(composableInstance) }

    /**
     * Root lambda behind "splashScreen".
     */
    internal val splashScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SplashScreenHandler(composableInstance) }

    /**
     * Backs "splash", which like "follow" has no view model class in its resource.
     */
    internal val splashHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SplashHandler(composableInstance) }

    /**
     * Root lambda behind "payScreen".
     */
    internal val payScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> PayScreenHandler(composableInstance) }

    /**
     * Backs "pay", registered with PayViewModel.
     */
    internal val payHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> PayHandler(composableInstance) }

    /**
     * Root lambda behind "webScreen".
     */
    internal val webScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> WebScreenHandler(composableInstance) }

    /**
     * Backs "web", registered without a view model class.
     */
    internal val webHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> WebHandler(composableInstance) }

    /**
     * Registered under "phoneCodeScreen", not a key built from this field's name. Renaming the
     * field means editing JetmagicAction's reference, not its key.
     */
    internal val selectPhoneCodeScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeScreenHandler(composableInstance) }

    /**
     * Registered under "phoneCode"; the key and the lambda name differ here just as for the root
     * above.
     */
    internal val selectPhoneCodeHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeHandler(composableInstance) }

    /**
     * Root lambda behind "contactScreen"; the handler comes from the screens.contanct package,
     * spelled as in its import.
     */
    internal val contactScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ContactScreenHandler(composableInstance) }

    /**
     * Backs "contact", registered without a view model class.
     */
    internal val contactHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ContactHandler(composableInstance) }

    /**
     * Root lambda behind "lineScreen", the last pair in JetmagicAction's list.
     */
    internal val lineScreenHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LineScreenHandler(composableInstance) }

    /**
     * Backs "line", registered with LineScreenViewModel rather than a view model named after
     * LineHandler.
     */
    internal val lineHandler: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LineHandler(composableInstance) }
}
