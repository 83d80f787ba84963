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
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * DI module for the base services.
 */
object BaseModule {

    /**
     * These strings are the Koin qualifier keys. Definitions in this package look bindings up
     * through these constants, so changing a value changes which binding is found.
     */
    const val NAMED_WEBVIEW_SPI_CONTROLLER = "webViewSpiController"
    /**
     * Definitions A, B and C resolve a SpiController.Factory under this name, but this module
     * binds nothing under it. Some other loaded module must bind it before any of those three
     * controllers is first resolved.
     */
    const val NAMED_SPI_CONTROLLER_FACTORY = "webViewSpiControllerFactory"
    const val NAMED_HTTP_CLIENT_SPI_CONTROLLER = "httpClientSpiController"
    const val NAMED_MODAL_SPI_CONTROLLER = "modalSpiController"
    const val NAMED_CONNECTIVITY_SPI_CONTROLLER = "connectivitySpiController"
    const val NAMED_LOGGING_NETWORK_INTERCEPTOR = "loggingNetworkInterceptor"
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
    const val NAMED_SERVER_URL = "endpointServerUrl"
    const val NAMED_HOME_URL = "endpointHomeUrl"
    const val NAMED_LOGO_URL = "endpointLogoUrl"
    const val NAMED_RX_MAIN_THREAD = "rxMainThread"
    val AUTOMATIC_LOGIN_INTERVAL_IN_MINUTES = 15


    /**
     * Koin resolves definitions only when they are first requested, so the order of declarations
     * below does not matter. Every dependency they fetch must be loaded in some module by then,
     * such as Localization, JsEventDispatcher, UrlCategorizer and AnalyticsService.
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
            single<SpiController>(qualifier = named(NAMED_WEBVIEW_SPI_CONTROLLER), definition = WebViewSpiControllerDefinitionA)
            /**
             * [SpiController] containing process indicators for the HTTP client
             */
            single<SpiController>(qualifier = named(NAMED_HTTP_CLIENT_SPI_CONTROLLER), definition = WebViewSpiControllerDefinitionB)
            /**
             * [SpiController] indicating whether a modal is visible
             */
            single<SpiController>(qualifier = named(NAMED_MODAL_SPI_CONTROLLER), definition = WebViewSpiControllerDefinitionC)
            /**
             * [SpiController] containing process indicators for the connectivity state
             */
            single<SpiController>(qualifier = named(NAMED_CONNECTIVITY_SPI_CONTROLLER), definition = DefaultSpiControllerDefinition)

            // ##################################################
            // ##################################################
            /*
             *  Crosslink
             */
            // ##################################################
            // ##################################################

            factory<CrosslinkLoadingController>(definition = CrosslinkLoadingControllerDefinition)
            // Each get builds a new controller. Callers must pass WebViewContainer,
            // WebViewState.Callbacks and OverlayService as parameters, in that order.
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

            // Each get builds a new service, but it wraps the four singleton SPI controllers.
            // Every instance therefore observes the same shared busy state.
            factory<BusyStateService>(definition = BusyStateServiceDefinition)

        }
}
