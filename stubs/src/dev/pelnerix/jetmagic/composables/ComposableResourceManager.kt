// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): the
// registry of composable resources, child rendering and the screen factory.
package dev.pelnerix.jetmagic.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import dev.pelnerix.jetmagic.models.ComposableInstance
import dev.pelnerix.jetmagic.models.ComposableResource
import dev.pelnerix.jetmagic.navigation.navman

/** Set by initializeJetmagic. */
lateinit var crm: ComposableResourceManager

class ComposableResourceManager {
    private val resources = mutableMapOf<String, ComposableResource>()

    fun addComposableResources(resources: List<ComposableResource>) {
        resources.forEach { this.resources[it.resourceId] = it }
    }

    /** A new instance of [composableResId], with a new view model of the resource's class. */
    internal fun createInstance(id: String, composableResId: String, parentId: String?, p: Any?): ComposableInstance {
        val store = ViewModelStore()
        val viewmodel = resource(composableResId).viewmodelClass?.let {
            ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[it]
        }
        return ComposableInstance(id, composableResId, parentId, p, viewmodel).also { it.viewModelStore = store }
    }

    private fun resource(composableResId: String) =
        resources[composableResId] ?: error("No composable resource \"$composableResId\" was added")

    @Composable
    internal fun Render(instance: ComposableInstance) {
        resource(instance.composableResId).onRender(instance)
    }

    /**
     * Renders the child [viewModelKey] of the instance [parentId] from the resource [slotName].
     * The child is created on first render and kept (with its view model) under its parent;
     * later renders hand it the current [parameters].
     */
    @Composable
    fun RenderChildComposable(parentId: String, slotName: String, viewModelKey: String, parameters: Any? = null) {
        val parent = navman.findInstance(parentId) ?: return
        val child = parent.children.getOrPut(viewModelKey) {
            createInstance("$parentId/$viewModelKey", slotName, parentId, parameters)
        }
        if (child.parameters != parameters) child.parameters = parameters
        key(child.id) { Render(child) }
    }

    /**
     * Called when the activity goes away. A resource here has one variant for every device
     * configuration, so there is no other variant to select for the live instances.
     */
    fun onConfigurationChanged() {}
}

/** Renders the current screen of navman's back stack on the theme background. */
@Composable
fun ScreenFactoryHandler() {
    val instance = navman.currentScreenComposableInstance ?: return
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        key(instance.id) { crm.Render(instance) }
    }
}

/** Image as SplashScreen calls it; hands on to the foundation Image. */
@Composable
fun Image(painter: Painter, modifier: Modifier = Modifier, contentDescription: String? = null) =
    androidx.compose.foundation.Image(painter, contentDescription, modifier)
