// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): the back
// stack of screens and the cache of screen instances.
package dev.pelnerix.jetmagic.navigation

import android.app.Activity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.focus.FocusRequester
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.models.ComposableInstance

/** Set by initializeJetmagic. */
lateinit var navman: NavigationManager

class NavigationManager {
    private var currentActivity: Activity? = null

    /** The activity that shows the screens (set by MainActivity.onCreate). */
    val activity: Activity?
        get() = currentActivity

    fun setActivity(activity: Activity?) {
        currentActivity = activity
    }

    /** Back stack, the current screen last. Snapshot state, so ScreenFactoryHandler follows it. */
    private val screens = mutableStateListOf<ComposableInstance>()

    /** Live screen instances by id: every screen on the stack plus the cached ones. */
    private val cache = mutableMapOf<String, ComposableInstance>()

    val totalScreensDisplayed: Int
        get() = screens.size

    val currentScreenComposableInstance: ComposableInstance?
        get() = screens.lastOrNull()

    /**
     * Shows the screen resource [composableResId] with the parameters [p]. The instance id is
     * [composableInstanceId], or the resource id when null, so a screen that is still cached (or
     * still on the stack) is brought back with its view model and given the new parameters.
     * With [cacheComposable] the instance stays cached after going back from it.
     */
    fun goto(
        composableInstanceId: String? = null,
        composableResId: String,
        p: Any? = null,
        cacheComposable: Boolean = false
    ) {
        val id = composableInstanceId ?: composableResId
        val instance = cache[id]?.also { it.parameters = p }
            ?: crm.createInstance(id, composableResId, null, p).also { cache[id] = it }
        instance.cached = cacheComposable
        screens.remove(instance)
        screens.add(instance)
    }

    /** The named form SpeedScreen writes; [addToBackStack] is cacheComposable. */
    fun goto(composableResId: String, p: Any?, addToBackStack: Boolean) =
        goto(null, composableResId, p, addToBackStack)

    /** The named form ShopScreen writes: [link] is the resource, [defaultFocus] the parameters. */
    fun goto(link: String, defaultFocus: FocusRequester?, withFocus: Boolean) =
        goto(null, link, defaultFocus, withFocus)

    /** The named form AboutScreen writes: [screenKey] is the resource, [params] the parameters. */
    fun goto(screenKey: String, presentOption: Boolean, params: Any?) =
        goto(null, screenKey, params, presentOption)

    /**
     * Leaves the current screen for the one below it; an uncached screen is dropped with its view
     * model. Returns false when there is no screen to go back to.
     */
    fun goBack(): Boolean {
        if (screens.size < 2) return false
        val top = screens.removeAt(screens.lastIndex)
        if (!top.cached) drop(top)
        return true
    }

    /** Drops the screen instance [composableInstanceId] from the cache and from the back stack. */
    fun removeFromCache(composableInstanceId: String) {
        val instance = cache[composableInstanceId] ?: return
        screens.remove(instance)
        drop(instance)
    }

    /** Empties the stack and the cache and finishes the activity. */
    fun exitApp() {
        screens.clear()
        cache.values.toList().forEach { drop(it) }
        currentActivity?.finish()
    }

    /** The instance [id], a screen or a child rendered under one. */
    internal fun findInstance(id: String): ComposableInstance? =
        cache[id] ?: cache.values.firstNotNullOfOrNull { it.find(id) }

    private fun drop(instance: ComposableInstance) {
        cache.remove(instance.id)
        instance.release()
    }
}
