// Stand-in for the Jetmagic navigation library (dev.pelnerix.jetmagic, not served here): the start-up
// call that creates the global navigation manager and composable resource manager.
package dev.pelnerix.jetmagic

import android.app.Activity
import android.app.Application
import android.os.Bundle
import dev.pelnerix.jetmagic.composables.ComposableResourceManager
import dev.pelnerix.jetmagic.composables.crm
import dev.pelnerix.jetmagic.navigation.NavigationManager
import dev.pelnerix.jetmagic.navigation.navman

/**
 * Creates [navman] and [crm] for this application. The resources are registered afterwards with
 * crm.addComposableResources. navman drops its activity once that activity is destroyed.
 */
fun initializeJetmagic(app: Application) {
    navman = NavigationManager()
    crm = ComposableResourceManager()
    app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (navman.activity === activity) navman.setActivity(null)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    })
}
