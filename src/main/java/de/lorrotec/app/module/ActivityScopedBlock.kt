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
          // Each scoped definition is built on first request and reused until the MainActivity
          // scope closes. The get() calls resolve when an instance is built, so declaration order
          // here does not matter.
          scopeSet.
          scoped<ToolbarController> {
              ToolbarController(
                  context = get()
              )
          }
          scopeSet.scoped<OverlayController> {
              OverlayController(
                  context = get()
              )
          }
          scopeSet.scoped<AppRestart> { AppRestart(context = get()) }
          scopeSet.scoped<InputService> { InputService(context = get()) }
          scopeSet.scoped<OverlayService> { OverlayService(get(),
              get(), get(), get())
          }
          // The bind lets a request for MainNavigationService return this same
          // ActivityNavigationService instance.
          scopeSet.scoped<ActivityNavigationService> { ActivityNavigationService(get(),
              get()) }bind MainNavigationService::class
          scopeSet.scoped<NavigationService> {
              NavigationService(get(),
                  get(), get(),
                  get())
          }
          scopeSet.scoped<CrosslinkWebChromeClient> { CrosslinkWebChromeClient(get(),
              get(), get()) }
          scopeSet.scoped<TransitionService> { TransitionService(get(),
              get(), get(),
              get(), get(),
              get()) }
          scopeSet.scoped<RatingService> { RatingService(get(), get()) }
          // This instance is registered under the named qualifier, so lookups must pass
          // named("appLifecycleObserver"). The bind also exposes it as LifecycleObserver under
          // that qualifier.
          scopeSet.scoped<ApplicationObserver>(named("appLifecycleObserver")) {
              ApplicationObserver(
                  transitionService = get()
              )
          } bind
              LifecycleObserver::class
          scopeSet.scoped<CrosslinkHistory> { CrosslinkHistory() }
          scopeSet.scoped<SharedViewModel> { SharedViewModel() }
          scopeSet.scoped<NewsletterDeepLink> { NewsletterDeepLink(get(),
              get(), get()) }
    }
}
