package de.lorrotec.app.module

import android.app.Activity
import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.lorrotec.app.analytics.FirebaseService
import de.lorrotec.app.analytics.FirebaseSettings
import de.lorrotec.app.app.ApplicationSettings
import de.lorrotec.app.app.MainActivity
import de.lorrotec.app.app.MainActivityProvider
import de.lorrotec.app.app.MainViewModel
import de.lorrotec.app.app.ScreenTimeTrackingObserver
import de.lorrotec.app.databinding.ActivityMainBinding
import de.lorrotec.app.deeplink.HttpRedirectResolver
import de.lorrotec.app.deeplink.RedirectResolver
import de.lorrotec.app.header.GlideApp
import de.lorrotec.app.header.SvgSoftwareLayerSetter
import de.lorrotec.app.navigation.ActivityNavigationService
import de.lorrotec.app.navigation.FragmentNavigationService
import de.lorrotec.app.transition.ChildTransitionService
import de.lorrotec.app.transition.MainTransitionService
import de.lorrotec.base.analytics.AnalyticsService
import de.lorrotec.base.analytics.AnalyticsSettings
import de.lorrotec.base.functions.activityContext
import de.lorrotec.base.functions.fragment
import de.lorrotec.base.functions.hasActivityContext
import de.lorrotec.base.functions.hasFragment
import de.lorrotec.base.functions.imageRequestOptions
import de.lorrotec.base.functions.parentTransitionService
import de.lorrotec.base.image.ImageRequestOptions
import de.lorrotec.base.navigation.ChildNavigationService
import de.lorrotec.base.view.animation.BlurringView
import kotlinx.coroutines.MainCoroutineDispatcher
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Defines Dependency Injections with Koin
 */
object AppModule {

    /**
     * These strings are the lookup keys for qualified bindings, so renaming one changes which
     * definition is found.
     */
    const val NAMED_APP_LIFECYCLE = "appLifecycle"
    const val NAMED_APP_LIFECYCLE_OBSERVER = "appLifecycleObserver"
    const val NAMED_SCREEN_TIME_TRACKING_OBSERVER = "screenTimeTrackingObserver"
    const val NAMED_REDIRECT_RESOLVER_HTTP_CLIENT = "redirectResolverHttpClient"

    /** activity scoped module */
    fun createActivityScoped(): Module {
        return module {
            // Values in this scope are created at most once per MainActivity scope instance and
            // then reused.
            scope(named<MainActivity>()) {
                scoped { activity }
                scoped { toolbar }
                scoped { overlayContainer }
                scoped { blurView }
                scoped { navigationService }
            }
        }
    }

    /**
     * The getter reads the provider on every access, so each scoped value comes from whichever
     * MainActivity instance is current when that scope first resolves it.
     */
    private val activity: MainActivity
        get() = MainActivityProvider.getInstance()

    private val binding: ActivityMainBinding
        get() = MainActivityProvider.getInstance().binding

    private val toolbar: Toolbar
        get() = binding.toolbar

    private val overlayContainer: ViewGroup
        get() = binding.contentMain.overlay.overlayContainer

    private val blurView: BlurringView
        get() = binding.contentMain.blurView

    private val navigationService: ActivityNavigationService
        get() = activity.navigationService

    /** application scoped module */
    fun create(reinitializeApp: (String) -> Unit, context: Context): Module {
        return module {
            /** callback for reinitializing the app */
            single { reinitializeApp }

            /** redirect resolver for determining correct redirects */
            single<RedirectResolver> { HttpRedirectResolver(get(), get(named(NAMED_REDIRECT_RESOLVER_HTTP_CLIENT))) }

            /** okhttp client without following redirects */
            factory(named(NAMED_REDIRECT_RESOLVER_HTTP_CLIENT)) {
                // With redirects turned off, 3xx responses reach the caller unchanged instead of
                // being followed. A factory gives every resolve a new client.
                OkHttpClient().newBuilder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build()
            }

            /** view model of the main activity */
            viewModel {
                // Unqualified arguments are resolved by type in constructor order. The transition
                // service argument must use the same name as the single defined below.
                MainViewModel(
                    get<MainCoroutineDispatcher>(),
                    get(named("mainTransitionService")),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            /** fragment navigation service */
            factory<ChildNavigationService> { params ->
                val fragmentManager: FragmentManager = params[0]
                // Parameters are positional: index 0 must be the FragmentManager and index 1 the
                // container id. Passing them in another order fails when they are cast.
                val fragmentResId: Int = params[1]
                FragmentNavigationService(
                    fragmentManager,
                    fragmentResId,
                    get(named("rxMainThread"))
                )
            }

            /** parent environment aware service for processing transitions */
            single(named("mainTransitionService")) { MainTransitionService(get()) }

            /** child environment aware service for processing transitions */
            factory { params -> ChildTransitionService(params.parentTransitionService(), get()) }

            /** glide request builder for svg images */
            factory<RequestBuilder<PictureDrawable>> { params ->
                val requestManager = when {
                    // An activity context takes precedence over a fragment. Only when neither is
                    // passed does the request fall back to the module's context, which ties it to
                    // that context's lifetime and not to a screen.
                    params.hasActivityContext() -> GlideApp.with(params.activityContext() as Activity)
                    params.hasFragment() -> GlideApp.with(params.fragment())
                    else -> GlideApp.with(context)
                }
                // A missing options parameter falls back to default ImageRequestOptions, so
                // placeholder and error come from those defaults.
                val options = params.imageRequestOptions() ?: ImageRequestOptions()
                requestManager.`as`(PictureDrawable::class.java)
                    .placeholder(options.placeholder)
                    .transition(withCrossFade())
                    .listener(SvgSoftwareLayerSetter())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(options.error)
            }

            /** screen time tracking observer */
            single(named(NAMED_SCREEN_TIME_TRACKING_OBSERVER)) {
                ScreenTimeTrackingObserver(10, get())
            }

            /** firebase analytics settings */
            factory<AnalyticsSettings> { FirebaseSettings(context, get()) }

            /** application tracking service using crashlytics and analytics. contains information about origin installation campaign */
            single<AnalyticsService> {
                // AnalyticsSettings is a factory, so this is a fresh instance. The same instance
                // is handed to the service and used to create the channel.
                val firebaseAnalyticsSettings = get<AnalyticsSettings>()
                FirebaseService(
                    context, firebaseAnalyticsSettings,
                    FirebaseAnalytics.getInstance(context), FirebaseCrashlytics.getInstance()
                ).also {
                    // This runs once, when the singleton is first resolved, so the notification
                    // channel exists from the first time analytics is used.
                    firebaseAnalyticsSettings.createDefaultNotificationChannelIfNecessary()
                }
            }

            /** application settings service */
            factory { ApplicationSettings(get()) }
        }
    }
}
