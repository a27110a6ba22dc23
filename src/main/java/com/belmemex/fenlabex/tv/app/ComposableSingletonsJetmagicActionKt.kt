package com.belmemex.fenlabex.tv.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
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
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$JetmagicActionKt` {

    /**
     * Each value is built once, when the object is first initialised, so every composition gets
     * the same lambda instance. A stable instance compares equal between recompositions, which
     * lets Compose skip callers that receive it as a parameter. The integer is the lambda's group
     * key and must stay distinct from the keys of every other entry here. Changing a key gives the
     * lambda a new group identity, so any state remembered inside it is dropped and built again.
     * The false argument leaves the lambda untracked. That fits here because the body captures
     * nothing and only forwards its ComposableInstance, so there is nothing of its own to
     * invalidate.
     */
    internal val lambda_1: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(425114095, false,
        @Composable { composableInstance: ComposableInstance -> MainScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    /**
     * Entries come in pairs per screen. The odd index wraps the ScreenHandler and the next even
     * index wraps the matching Handler, as lambda_1 and lambda_2 do for Main. This pattern holds
     * for all fourteen screens. Keep it when inserting a screen so the numbering stays readable
     * and the neighbours keep their names.
     */
    internal val lambda_2: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-233951986, false,
        @Composable { composableInstance: ComposableInstance -> MainHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    /**
     * The cast only narrows the untyped ComposableLambda returned by composableLambdaInstance to
     * the one-argument signature the body really has. That is the unchecked cast the object-level
     * suppression covers. A body taking a different parameter list would still compile and fail
     * only when invoked.
     */
    internal val lambda_3: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-893018067, false,
        @Composable { composableInstance: ComposableInstance -> LoginScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_4: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1552084148, false,
        @Composable { composableInstance: ComposableInstance -> LoginHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_5: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(2083817067, false,
        @Composable { composableInstance: ComposableInstance -> ModelScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_6: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(1424750986, false,
        @Composable { composableInstance: ComposableInstance -> ModelHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    /**
     * The nested appmodel screen follows the same pairing as its parent model screen. It gets its
     * own pair and keys rather than reusing lambda_5 and lambda_6.
     */
    internal val lambda_7: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(765684905, false,
        @Composable { composableInstance: ComposableInstance -> AppModelScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_8: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(106618824, false,
        @Composable { composableInstance: ComposableInstance -> AppModelHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_9: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-552447257, false,
        @Composable { composableInstance: ComposableInstance -> BootScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_10: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1211513338, false,
        @Composable { composableInstance: ComposableInstance -> BootHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_11: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(156516918, false,
        @Composable { composableInstance: ComposableInstance -> AccountScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_12: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-502549163, false,
        @Composable { composableInstance: ComposableInstance -> AccountHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_13: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1161615244, false,
        @Composable { composableInstance: ComposableInstance -> AboutScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_14: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1820681325, false,
        @Composable { composableInstance: ComposableInstance -> AboutHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_15: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(1815219890, false,
        @Composable { composableInstance: ComposableInstance -> FollowScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_16: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(1156153809, false,
        @Composable { composableInstance: ComposableInstance -> FollowHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_17: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(497087728, false,
        @Composable { composableInstance: ComposableInstance -> SplashScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_18: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-161978353, false,
        @Composable { composableInstance: ComposableInstance -> SplashHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_19: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-821044434, false,
        @Composable { composableInstance: ComposableInstance -> PayScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_20: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1480110515, false,
        @Composable { composableInstance: ComposableInstance -> PayHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_21: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(1200304887, false,
        @Composable { composableInstance: ComposableInstance -> WebScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_22: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(541238806, false,
        @Composable { composableInstance: ComposableInstance -> WebHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_23: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-117827275, false,
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_24: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-776893356, false,
        @Composable { composableInstance: ComposableInstance -> SelectPhoneCodeHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_25: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-1435959437, false,
        @Composable { composableInstance: ComposableInstance -> ContactScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_26: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(-2095025518, false,
        @Composable { composableInstance: ComposableInstance -> ContactHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    internal val lambda_27: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(1540875697, false,
        @Composable { composableInstance: ComposableInstance -> LineScreenHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit

    /**
     * A new entry continues at lambda_29 with a key not used above. It needs the same untracked
     * flag only while its body still captures no outside values.
     */
    internal val lambda_28: @Composable (ComposableInstance) -> Unit = composableLambdaInstance(881809616, false,
        @Composable { composableInstance: ComposableInstance -> LineHandler(composableInstance) }
    ) as @Composable (ComposableInstance) -> Unit
}
