/*
 * Builds the Koin modules for the app: an application module whose declarations come from
 * CoreDefinitions, and a module scoped to MainActivity. The scoped definitions get the activity
 * and its views through the getters below, which read MainActivityProvider on each access, so they
 * resolve against whichever activity instance the provider holds when first requested.
 */
package de.lorrotec.app.module

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.app.MainActivityProvider
import de.lorrotec.app.databinding.ActivityMainBinding
import de.lorrotec.app.navigation.ActivityNavigationService
import de.lorrotec.base.view.animation.BlurringView
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Defines Dependency Injections with Koin
 */
object AppModule {

    const val NAMED_APP_LIFECYCLE = "appLifecycle"
    const val NAMED_APP_LIFECYCLE_OBSERVER = "appLifecycleObserver"
    const val NAMED_SCREEN_TIME_TRACKING_OBSERVER = "screenTimeTrackingObserver"
    const val NAMED_REDIRECT_RESOLVER_HTTP_CLIENT = "redirectResolverHttpClient"

    /** activity scoped module */
    fun createActivityScoped(): Module {
        return module {
            // Koin creates each scoped value once per MainActivity scope instance, calling the
            // getter on first resolution and reusing that object afterwards.
            scope(named<MainActivity>()) {
                scoped { activity }
                scoped { toolbar }
                scoped { overlayContainer }
                scoped { blurView }
                ActivityScopedBlock(this)
            }
        }
    }

    /**
     * No caching here, unlike the scoped definitions, so repeated reads follow the provider's
     * current instance.
     */
    internal val activity: MainActivity
        get() = MainActivityProvider.instance

    internal val binding: ActivityMainBinding
        get() = MainActivityProvider.instance.binding

    internal val toolbar: Toolbar
        get() = binding.toolbar

    internal val overlayContainer: ViewGroup
        get() = binding.contentMain.overlay.overlayContainer

    internal val blurView: BlurringView
        get() = binding.contentMain.blurView

    internal val navigationService: ActivityNavigationService
        get() = activity.navigationService

    /** application scoped module: the definitions are listed in [CoreDefinitions] */
    fun create(reinitializeApp: (String) -> Unit, context: Context): Module {
        // The CoreDefinitions instance serves as the module's declaration block, receiving the
        // callback and context.
        return module(moduleDeclaration = CoreDefinitions(reinitializeApp, context))
    }
}
