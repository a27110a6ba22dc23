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
    fun initJetmagic() = withAction {
        initializeJetmagic(this)
        val lambdas = `ComposableSingletons$JetmagicActionKt`
        crm.addComposableResources(
            listOf(
                ComposableResource("mainScreen", onRender = lambdas.lambda_1),
                ComposableResource("main", onRender = lambdas.lambda_2),
                ComposableResource("loginScreen", onRender = lambdas.lambda_3),
                ComposableResource("login", LoginViewModel::class.java, onRender = lambdas.lambda_4),
                ComposableResource("modelScreen", onRender = lambdas.lambda_5),
                ComposableResource("model", ModelSelectViewModel::class.java, onRender = lambdas.lambda_6),
                ComposableResource("appModelScreen", onRender = lambdas.lambda_7),
                ComposableResource("appModel", AppModelViewModel::class.java, onRender = lambdas.lambda_8),
                ComposableResource("bootScreen", onRender = lambdas.lambda_9),
                ComposableResource("boot", BootViewModel::class.java, onRender = lambdas.lambda_10),
                ComposableResource("accountScreen", onRender = lambdas.lambda_11),
                ComposableResource("account", AccountViewModel::class.java, onRender = lambdas.lambda_12),
                ComposableResource("aboutScreen", onRender = lambdas.lambda_13),
                ComposableResource("about", AboutViewModel::class.java, onRender = lambdas.lambda_14),
                ComposableResource("followScreen", onRender = lambdas.lambda_15),
                ComposableResource("follow", onRender = lambdas.lambda_16),
                ComposableResource("splashScreen", onRender = lambdas.lambda_17),
                ComposableResource("splash", onRender = lambdas.lambda_18),
                ComposableResource("payScreen", onRender = lambdas.lambda_19),
                ComposableResource("pay", PayViewModel::class.java, onRender = lambdas.lambda_20),
                ComposableResource("webScreen", onRender = lambdas.lambda_21),
                ComposableResource("web", onRender = lambdas.lambda_22),
                ComposableResource("phoneCodeScreen", onRender = lambdas.lambda_23),
                ComposableResource("phoneCode", onRender = lambdas.lambda_24),
                ComposableResource("contactScreen", onRender = lambdas.lambda_25),
                ComposableResource("contact", onRender = lambdas.lambda_26),
                ComposableResource("lineScreen", onRender = lambdas.lambda_27),
                ComposableResource("line", LineScreenViewModel::class.java, onRender = lambdas.lambda_28)
            )
        )
    }
}
