/*
 * Registers the app's core Koin definitions into a given module, from deep-link redirect
 * resolution and navigation to analytics and settings. Singles are built once and reused, while
 * factories give a new instance on each lookup. The callback and context passed in at construction
 * reach only the definitions that take them.
 */
package de.lorrotec.app.module

import android.content.Context
import android.graphics.drawable.PictureDrawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.RequestBuilder
import de.lorrotec.app.app.ApplicationSettings
import de.lorrotec.app.app.MainViewModel
import de.lorrotec.app.app.ScreenTimeTrackingObserver
import de.lorrotec.app.deeplink.RedirectResolver
import de.lorrotec.app.transition.ChildTransitionService
import de.lorrotec.app.transition.MainTransitionService
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.navigation.ChildNavigationService
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

internal class CoreDefinitions(
    private val reinitializeApp: (serverUrl: String) -> Unit,
    private val context: Context
) :
    (Module) -> Unit {
    override fun invoke(module: Module): Unit =
        module.run {//reInit injector
            // Exposes the reinitialize callback as a plain (String) -> Unit single, so any
            // consumer can restart the app against a new server URL by asking Koin for that
            // function type.
            single<(String) -> Unit>(definition = ReinitializeAppDefinition(reinitializeApp))
            single<RedirectResolver>(definition = RedirectResolverDefinition)
            // Named so this client stays apart from other OkHttpClient bindings; callers must
            // request it with the same qualifier.
            factory<OkHttpClient>(named("redirectResolverHttpClient"), definition =
                RedirectResolverHttpClientDefinition
            )
            viewModel<MainViewModel>(definition = MainViewModelDefinition)
            factory<ChildNavigationService>(definition = ChildNavigationServiceDefinition)
            single<MainTransitionService>(named("mainTransitionService"), definition = MainTransitionServiceDefinition)
            factory<ChildTransitionService>(named("childTransitionService"), definition = ChildTransitionServiceDefinition)
            factory<RequestBuilder<PictureDrawable>>(definition =
                PictureRequestBuilderDefinition(context)
            ) bind RequestBuilder::class
            // Backed by ProcessLifecycleOwner, so it follows the whole app moving between
            // foreground and background rather than any single activity.
            single<Lifecycle>(named("appLifecycle")) {
                ProcessLifecycleOwner.get().lifecycle
            } bind Lifecycle::class
            single<ScreenTimeTrackingObserver>(named("screenTimeTrackingObserver"), definition =
                ScreenTimeTrackingObserverDefinition
            )
            factory<AnalyticsSettings>(definition = AnalyticsSettingsDefinition(context))
            single<AnalyticsService>(definition = AnalyticsServiceDefinition(context))
            factory<ApplicationSettings>(definition =
                ApplicationSettingsDefinition
            )
        }
}
