/*
 * Sets up the Jetmagic library at app start and fills its composable resource manager, crm, with
 * one entry per screen key. Each entry pairs a string key with a render lambda from
 * JetmagicRenderers, and eight child entries also pass a view model class. TvApp mixes this
 * interface in and calls initJetmagic from onCreate, after initKoin and before BackgroundApp is
 * constructed.
 */
package com.belmemex.fenlabex.tv.app

import com.belmemex.fenlabex.tv.screens.about.AboutViewModel
import com.belmemex.fenlabex.tv.screens.account.AccountViewModel
import com.belmemex.fenlabex.tv.screens.boot.BootViewModel
import com.belmemex.fenlabex.tv.screens.line.LineScreenViewModel
import com.belmemex.fenlabex.tv.screens.login.LoginViewModel
import com.belmemex.fenlabex.tv.screens.model.ModelSelectViewModel
import com.belmemex.fenlabex.tv.screens.model.appmodel.AppModelViewModel
import com.belmemex.fenlabex.tv.screens.pay.PayViewModel
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.initializeJetmagic
import dev.pelnerix.jetmagic.models.ComposableResource

/**
 * Registers every screen with Jetmagic: a root resource "xxxScreen" and the child "xxx" that its
 * ScreenHandler renders; the child carries the screen's view model.
 */
interface JetmagicAction : BaseApplicationAction {
    /**
     * The whole body runs as the block passed to withAction, and Jetmagic is initialised before
     * crm receives any resource.
     */
    fun initJetmagic() = withAction {
        initializeJetmagic(this)
        // Reading the JetmagicRenderers object here initialises it on first access, which builds
        // all 28 lambdas at once; the local name only shortens the list below.
        val lambdas = JetmagicRenderers
        // Keys come in pairs, and a root "xxxScreen" never names a view model class. Among the
        // children, login, model, appModel, boot, account, about, pay and line name one, while
        // main, follow, splash, web, phoneCode and contact do not. Keys need not match lambda
        // names: "phoneCodeScreen" and "phoneCode" use the selectPhoneCode lambdas. A new screen
        // needs both entries here and both lambdas in JetmagicRenderers.
        crm.addComposableResources(
            listOf(
                ComposableResource("mainScreen", onRender = lambdas.mainScreenHandler),
                ComposableResource("main", onRender = lambdas.mainHandler),
                ComposableResource("loginScreen", onRender = lambdas.loginScreenHandler),
                ComposableResource("login", LoginViewModel::class.java, onRender = lambdas.loginHandler),
                ComposableResource("modelScreen", onRender = lambdas.modelScreenHandler),
                ComposableResource("model", ModelSelectViewModel::class.java, onRender = lambdas.modelHandler),
                ComposableResource("appModelScreen", onRender = lambdas.appModelScreenHandler),
                ComposableResource("appModel", AppModelViewModel::class.java, onRender = lambdas.appModelHandler),
                ComposableResource("bootScreen", onRender = lambdas.bootScreenHandler),
                ComposableResource("boot", BootViewModel::class.java, onRender = lambdas.bootHandler),
                ComposableResource("accountScreen", onRender = lambdas.accountScreenHandler),
                ComposableResource("account", AccountViewModel::class.java, onRender = lambdas.accountHandler),
                ComposableResource("aboutScreen", onRender = lambdas.aboutScreenHandler),
                ComposableResource("about", AboutViewModel::class.java, onRender = lambdas.aboutHandler),
                ComposableResource("followScreen", onRender = lambdas.followScreenHandler),
                ComposableResource("follow", onRender = lambdas.followHandler),
                ComposableResource("splashScreen", onRender = lambdas.splashScreenHandler),
                ComposableResource("splash", onRender = lambdas.splashHandler),
                ComposableResource("payScreen", onRender = lambdas.payScreenHandler),
                ComposableResource("pay", PayViewModel::class.java, onRender = lambdas.payHandler),
                ComposableResource("webScreen", onRender = lambdas.webScreenHandler),
                ComposableResource("web", onRender = lambdas.webHandler),
                ComposableResource("phoneCodeScreen", onRender = lambdas.selectPhoneCodeScreenHandler),
                ComposableResource("phoneCode", onRender = lambdas.selectPhoneCodeHandler),
                ComposableResource("contactScreen", onRender = lambdas.contactScreenHandler),
                ComposableResource("contact", onRender = lambdas.contactHandler),
                ComposableResource("lineScreen", onRender = lambdas.lineScreenHandler),
                ComposableResource("line", LineScreenViewModel::class.java, onRender = lambdas.lineHandler)
            )
        )
    }
}
