/*
 * Lists the services Koin keeps once per MainActivity scope; ActivityScopedModuleBlock attaches
 * them to the scope keyed by that activity type. Each entry pairs a type with a definition object.
 * Within one scope instance every request for a type shares one object, and a new scope gets fresh
 * ones.
 */
package de.lorrotec.app.module

import androidx.lifecycle.LifecycleObserver
import de.lorrotec.app.app.ApplicationObserver
import de.lorrotec.app.deeplink.NewsletterDeepLink
import de.lorrotec.app.localization.AppRestart
import de.lorrotec.app.navigation.ActivityNavigationService
import de.lorrotec.app.navigation.CrosslinkHistory
import de.lorrotec.base.connection.OverlayController
import de.lorrotec.base.connection.OverlayService
import de.lorrotec.base.navigation.MainNavigationService
import de.lorrotec.base.navigation.NavigationService
import de.lorrotec.base.navigation.ToolbarController
import de.lorrotec.base.rating.RatingService
import de.lorrotec.base.transition.TransitionService
import de.lorrotec.base.view.crosslink.CrosslinkWebChromeClient
import de.lorrotec.base.view.shared.SharedViewModel
import de.lorrotec.base.webkit.InputService
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeSet
import org.koin.dsl.bind

// Scope declaration for MainActivity
internal object ActivityScopedBlock : (ScopeSet) -> Unit {
  // Definitions
  override fun invoke(scopeSet: ScopeSet) {
          // Registration order does not fix creation order, because Koin builds each scoped
          // instance lazily on its first request.
          scopeSet.
          scoped<ToolbarController>(definition = ToolbarControllerDefinition)
          scopeSet.scoped<OverlayController>(definition = OverlayControllerDefinition)
          scopeSet.scoped<AppRestart>(definition = AppRestartDefinition)
          scopeSet.scoped<InputService>(definition = InputServiceDefinition)
          scopeSet.scoped<OverlayService>(definition = OverlayServiceDefinition)
          // The bind makes a request for MainNavigationService return this same
          // ActivityNavigationService instance rather than a second one.
          scopeSet.scoped<ActivityNavigationService>(definition = ActivityNavigationServiceDefinition) bind MainNavigationService::class
          scopeSet.scoped<NavigationService>(definition = NavigationServiceDefinition)
          scopeSet.scoped<CrosslinkWebChromeClient>(definition = CrosslinkWebChromeClientDefinition)
          scopeSet.scoped<TransitionService>(definition = TransitionServiceDefinition)
          scopeSet.scoped<RatingService>(definition = RatingServiceDefinition)
          // This entry is stored under the name appLifecycleObserver, so an ApplicationObserver
          // request without that qualifier will not find it; the bind also exposes it as
          // LifecycleObserver.
          scopeSet.scoped<ApplicationObserver>(named("appLifecycleObserver"), definition = ApplicationObserverDefinition) bind
              LifecycleObserver::class
          scopeSet.scoped<CrosslinkHistory>(definition = CrosslinkHistoryDefinition)
          scopeSet.scoped<SharedViewModel>(definition = SharedViewModelDefinition)
          scopeSet.scoped<NewsletterDeepLink>(definition = NewsletterDeepLinkDefinition)
    }
}
