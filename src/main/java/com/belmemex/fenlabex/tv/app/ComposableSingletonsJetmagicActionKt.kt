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
object `ComposableSingletons$JetmagicActionKt` {

    /**
     * Each value is built once, when the object is first initialised, so every composition gets
     * the same lambda instance. A stable instance compares equal between recompositions, which
     * lets Compose skip callers that receive it as a parameter.
     */
    internal val lambda_1: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> MainScreenHandler(composableInstance) }

    /**
     * Entries come in pairs per screen. The odd index wraps the ScreenHandler and the next even
     * index wraps the matching Handler, as lambda_1 and lambda_2 do for Main. This pattern holds
     * for all fourteen screens. Keep it when inserting a screen so the numbering stays readable
     * and the neighbours keep their names.
     */
    internal val lambda_2: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> MainHandler(composableInstance) }

    internal val lambda_3: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LoginScreenHandler(composableInstance) }

    internal val lambda_4: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LoginHandler(composableInstance) }

    internal val lambda_5: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ModelScreenHandler(composableInstance) }

    internal val lambda_6: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ModelHandler(composableInstance) }

    /**
     * The nested appmodel screen follows the same pairing as its parent model screen. It gets its
     * own pair and keys rather than reusing lambda_5 and lambda_6.
     */
    internal val lambda_7: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AppModelScreenHandler(composableInstance) }

    internal val lambda_8: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AppModelHandler(composableInstance) }

    internal val lambda_9: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> BootScreenHandler(composableInstance) }

    internal val lambda_10: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> BootHandler(composableInstance) }

    internal val lambda_11: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AccountScreenHandler(composableInstance) }

    internal val lambda_12: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AccountHandler(composableInstance) }

    internal val lambda_13: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AboutScreenHandler(composableInstance) }

    internal val lambda_14: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> AboutHandler(composableInstance) }

    internal val lambda_15: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> FollowScreenHandler(composableInstance) }

    internal val lambda_16: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> FollowHandler(composableInstance) }

    internal val lambda_17: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SplashScreenHandler(composableInstance) }

    internal val lambda_18: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SplashHandler(composableInstance) }

    internal val lambda_19: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> PayScreenHandler(composableInstance) }

    internal val lambda_20: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> PayHandler(composableInstance) }

    internal val lambda_21: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> WebScreenHandler(composableInstance) }

    internal val lambda_22: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> WebHandler(composableInstance) }

    internal val lambda_23: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeScreenHandler(composableInstance) }

    internal val lambda_24: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeHandler(composableInstance) }

    internal val lambda_25: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ContactScreenHandler(composableInstance) }

    internal val lambda_26: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> ContactHandler(composableInstance) }

    internal val lambda_27: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LineScreenHandler(composableInstance) }

    /**
     * A new entry continues at lambda_29.
     */
    internal val lambda_28: @Composable (ComposableInstance) -> Unit =
        @Composable { composableInstance: ComposableInstance -> LineHandler(composableInstance) }
}
