/*
 * Builds one Koin module that wires the base services: endpoints, schedulers, progress-indicator
 * controllers, HTTP clients, Retrofit instances, web-session helpers and connectivity. Each
 * definition is a separate callable taking (Scope, DefinitionParameters), and those that need the
 * arguments of create() capture them through a constructor. The string constants act as Koin
 * qualifiers, so definitions and their consumers, such as BusyStateServiceDefinition, meet by
 * name. A single gives one shared instance per container, while a factory builds a new one on
 * every get, and that choice decides what state consumers share.
 */
package de.lorrotec.base.module

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.lorrotec.base.connection.BusyStateService
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.lorrotec.base.view.crosslink.CrosslinkWebViewController
import de.cydenor.smartprogressindicator.SpiController
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import android.net.ConnectivityManager
import android.webkit.CookieManager
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.categorization.api.ConfigUpdateApi
import de.lorrotec.base.categorization.api.ConfigUpdateService
import de.lorrotec.base.connection.EsDownloadManager
import de.lorrotec.base.http.HostSelectionInterceptor
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.navigation.MenuVisibilityEventInterceptor
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.WebViewState
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.SessionStorage
import io.reactivex.subjects.PublishSubject
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.dsl.onClose
import retrofit2.Retrofit

/**
 * DI module for the base services.
 */
object BaseModule {

    /**
     * Qualifier of the web view SpiController. BusyStateServiceDefinition observes it, and
     * CrosslinkWebViewControllerDefinition hands it to each new CrosslinkLoadingController, so
     * both work on one instance.
     */
    const val NAMED_WEBVIEW_SPI_CONTROLLER = "webViewSpiController"
    /**
     * The web view, HTTP client and modal SPI controller definitions resolve a
     * SpiController.Factory under this name.
     */
    const val NAMED_SPI_CONTROLLER_FACTORY = "webViewSpiControllerFactory"
    /**
     * Qualifier of the HTTP client SpiController, read by BusyStateServiceDefinition as its second
     * input.
     */
    const val NAMED_HTTP_CLIENT_SPI_CONTROLLER = "httpClientSpiController"
    /**
     * Qualifier of the modal SpiController, read by BusyStateServiceDefinition as its fourth
     * input.
     */
    const val NAMED_MODAL_SPI_CONTROLLER = "modalSpiController"
    /**
     * Qualifier of the connectivity SpiController. ConnectionServiceDefinition and
     * BusyStateServiceDefinition both resolve it, so the connection service and the busy state
     * share one controller.
     */
    const val NAMED_CONNECTIVITY_SPI_CONTROLLER = "connectivitySpiController"
    /**
     * Qualifier strings must stay distinct for each registered type, because Koin keys a
     * definition by type plus qualifier, and a repeated pair would collide.
     */
    const val NAMED_LOGGING_NETWORK_INTERCEPTOR = "loggingNetworkInterceptor"
    /**
     * All four OkHttpClient singles share one type, so a consumer picks a client only by this or
     * one of the next three names.
     */
    const val NAMED_WEBKIT_HTTP_CLIENT = "webkitHttpClient"
    const val NAMED_LOGIN_API_HTTP_CLIENT = "loginApiHttpClient"
    const val NAMED_SHOP_API_HTTP_CLIENT = "shopHttpClient"
    const val NAMED_CONFIG_UPDATE_HTTP_CLIENT = "configUpdateHttpClient"
    const val NAMED_WEBVIEW_REQUEST_INTERCEPTORS = "webViewRequestInterceptors"
    const val NAMED_MAIN_HANDLER = "mainHandler"
    const val NAMED_MAIN_TRANSITION_SERVICE = "mainTransitionService"
    const val NAMED_CHILD_TRANSITION_SERVICE = "childTransitionService"
    const val NAMED_MENU_VISIBILITY_CHANGED_SUBJECT = "menuVisibilityChangedSubject"
    const val NAMED_BASKET_CHANGED_SUBJECT = "basketChangedSubject"
    const val NAMED_TOS_INTERCEPTORS = "tosInterceptors"
    const val NAMED_SOCIAL_WALL_INTERCEPTORS = "socialWallRequestInterceptors"
    const val NAMED_DEFAULT_RETROFIT = "defaultRetrofit"
    const val NAMED_STATELESS_RETROFIT = "stateLessRetrofit"
    /**
     * Qualifier of a factory-built String, so a plain get<String> without this name would not
     * match it.
     */
    const val NAMED_SERVER_URL = "endpointServerUrl"
    const val NAMED_HOME_URL = "endpointHomeUrl"
    const val NAMED_LOGO_URL = "endpointLogoUrl"
    /**
     * Qualifier of the main-thread Scheduler that ConnectionServiceDefinition and
     * CrosslinkWebViewControllerDefinition resolve.
     */
    const val NAMED_RX_MAIN_THREAD = "rxMainThread"
    /**
     * Held as a plain Int property rather than a const, so Java code reads it through a getter on
     * the object instead of an inlined constant.
     */
    val AUTOMATIC_LOGIN_INTERVAL_IN_MINUTES = 15


    /**
     * Koin resolves definitions only when they are first requested, so the order of declarations
     * below does not matter. Every dependency they fetch must be loaded in some module by then,
     * such as SharedPreferences, the coroutine dispatchers, AuthenticationService and AnalyticsService.
     */
    fun create(
        appContext: Context,
        userAgent: String,
        serverUrl: String
    ): Module =
        module {
            // ##################################################
            // ##################################################
            /*
             *  Endpoints
             */
            // ##################################################
            // ##################################################

            /**
             * Endpoints for the server, based on the current localization
             */
            single<Endpoints>(definition = EndpointsDefinition(serverUrl))

            /**
             * RxJava Scheduler for the main thread
             */
            single<Scheduler>(qualifier = named(NAMED_RX_MAIN_THREAD)) { AndroidSchedulers.mainThread() }
            /**
             * Handler for the main Android Thread which provisions scheduling [Runnable]s
             */
            single(qualifier = named(NAMED_MAIN_HANDLER)) { Handler(Looper.getMainLooper()) }
            // Registered as a factory, like the home URL below, so the provider runs on each
            // request instead of caching one String.
            factory<String>(qualifier = named(NAMED_SERVER_URL), definition = ServerUrlProvider)
            factory<String>(qualifier = named(NAMED_HOME_URL), definition = HomeUrlProvider)

            // ##################################################
            // ##################################################
            /*
             *  Spi states
             */
            // ##################################################
            // ##################################################

            /**
             * [SpiController] containing process indicators for the web view
             */
            single<SpiController>(qualifier = named(NAMED_WEBVIEW_SPI_CONTROLLER), definition = WebViewSpiControllerDefinition)
            /**
             * [SpiController] containing process indicators for the HTTP client
             */
            single<SpiController>(qualifier = named(NAMED_HTTP_CLIENT_SPI_CONTROLLER), definition = HttpClientSpiControllerDefinition)
            /**
             * [SpiController] indicating whether a modal is visible
             */
            single<SpiController>(qualifier = named(NAMED_MODAL_SPI_CONTROLLER), definition = ModalSpiControllerDefinition)
            /**
             * [SpiController] containing process indicators for the connectivity state
             */
            single<SpiController>(qualifier = named(NAMED_CONNECTIVITY_SPI_CONTROLLER), definition = DefaultSpiControllerDefinition)
            // Registered once, so the three controllers that resolve it come from the same factory
            // object, while the connectivity controller bypasses it through
            // SpiController.Factory.default.
            single<SpiController.Factory>(qualifier = named(NAMED_SPI_CONTROLLER_FACTORY), definition = SpiControllerFactoryDefinition)

            // ##################################################
            // ##################################################
            /*
             *  HTTP: clients with and without the cookies shared with the web views, Retrofit
             */
            // ##################################################
            // ##################################################

            single<Interceptor>(qualifier = named(NAMED_LOGGING_NETWORK_INTERCEPTOR), definition = LoggingInterceptorDefinition)
            // A factory, so each consumer receives its own HostSelectionInterceptor.
            factory<HostSelectionInterceptor>(definition = HostSelectionInterceptorProvider)
            // Each client provider receives the userAgent given to create(). The web kit and shop
            // clients come from the Cookie-prefixed providers, and the login and config-update
            // clients come from the others.
            single<OkHttpClient>(qualifier = named(NAMED_WEBKIT_HTTP_CLIENT), definition = CookieOkHttpClientRedirectProvider(userAgent))
            single<OkHttpClient>(qualifier = named(NAMED_SHOP_API_HTTP_CLIENT), definition = CookieOkHttpClientNoRedirectProvider(userAgent))
            single<OkHttpClient>(qualifier = named(NAMED_LOGIN_API_HTTP_CLIENT), definition = OkHttpClientRedirectProvider(userAgent))
            single<OkHttpClient>(qualifier = named(NAMED_CONFIG_UPDATE_HTTP_CLIENT), definition = OkHttpClientNoRedirectProvider(userAgent))
            // Two Retrofit singles built by different definitions, so consumers must name the
            // default or the stateless qualifier.
            single<Retrofit>(qualifier = named(NAMED_DEFAULT_RETROFIT), definition = RetrofitProvider)
            single<Retrofit>(qualifier = named(NAMED_STATELESS_RETROFIT), definition = RetrofitDefinition)

            // ##################################################
            // ##################################################
            /*
             *  Web session, localization, categorization, login
             */
            // ##################################################
            // ##################################################

            single<CookieManager>(definition = CookieManagerDefinition)
            // SessionStorage and the cookie handler below are singles, so every consumer shares
            // one instance of each.
            single<SessionStorage>(definition = SessionStorageDefinition)
            single<EsCookieHandler>(definition = EsCookieHandlerDefinition)
            // Localization captures appContext. EndpointsDefinition reads its language and country
            // when Endpoints is first resolved.
            single<Localization>(definition = LocalizationDefinition(appContext))
            single<ConfigUpdateApi>(definition = ConfigUpdateApiProvider)
            single<ConfigUpdateService>(definition = ConfigUpdateServiceDefinition)
            single<UrlCategorizer>(definition = UrlCategorizerDefinition)
            single<UrlProvider>(definition = UrlProviderDefinition)
            // UrlCategorizer above and this JsEventDispatcher are each one instance, shared by
            // every CrosslinkWebViewController that the factory builds.
            single<JsEventDispatcher>(definition = JsEventDispatcherDefinition)
            // onClose registers PeriodicAuthenticatorUnscheduler, which Koin runs on the created
            // instance when the definition is closed, for example when the module is unloaded or
            // Koin stops.
            single<PeriodicAuthenticator>(definition = PeriodicAuthenticatorProvider(appContext)).onClose(PeriodicAuthenticatorUnscheduler)
            // One subject serves all emitters and subscribers of menu visibility. A PublishSubject
            // passes on only the values emitted after a subscriber joins, with no replay.
            single<PublishSubject<Boolean>>(qualifier = named(NAMED_MENU_VISIBILITY_CHANGED_SUBJECT), definition = PublishSubjectDefinition)
            // A factory, so each request gets a new interceptor, while the subject above stays
            // shared.
            factory<MenuVisibilityEventInterceptor>(definition = MenuVisibilityEventInterceptorDefinition)
            // One per web view: each keeps the loading state of its own page
            factory<WebViewState.Callbacks>(definition = WebViewCallbacksDefinition)
            factory<EsDownloadManager>(definition = EsDownloadManagerDefinition)

            // ##################################################
            // ##################################################
            /*
             *  Crosslink
             */
            // ##################################################
            // ##################################################

            factory<CrosslinkLoadingController>(definition = CrosslinkLoadingControllerDefinition)
            // A factory that needs three positional parameters from the caller: container,
            // callbacks and overlay service. Resolving it without them fails inside
            // CrosslinkWebViewControllerDefinition.
            factory<CrosslinkWebViewController>(definition = CrosslinkWebViewControllerDefinition)

            // ##################################################
            // ##################################################
            /*
             *  Misc
             */
            // ##################################################
            // ##################################################

            factory<ConnectivityManager>(definition = ConnectivityManagerDefinition(appContext))
            /**
             * [ConnectionService] providing simple properties
             * and features for listening on network data availability
             */
            single<ConnectionService>(definition = ConnectionServiceDefinition(appContext))

            // Each request builds a new SpiBusyStateService over the same four single
            // SpiControllers, so every instance reports the same busy state.
            factory<BusyStateService>(definition = BusyStateServiceDefinition)

        }
}
