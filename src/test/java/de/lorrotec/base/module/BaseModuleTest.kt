package de.lorrotec.base.module

import android.net.ConnectivityManager
import android.os.Handler
import android.webkit.CookieManager
import de.cydenor.smartprogressindicator.SpiController
import de.lorrotec.base.authentication.PeriodicAuthenticator
import de.lorrotec.base.categorization.api.ConfigUpdateApi
import de.lorrotec.base.categorization.api.ConfigUpdateService
import de.lorrotec.base.connection.BusyStateService
import de.lorrotec.base.connection.ConnectionService
import de.lorrotec.base.connection.EsDownloadManager
import de.lorrotec.base.http.Endpoints
import de.lorrotec.base.http.HostSelectionInterceptor
import de.lorrotec.base.koin
import de.lorrotec.base.localization.Localization
import de.lorrotec.base.localization.UrlProvider
import de.lorrotec.base.navigation.MenuVisibilityEventInterceptor
import de.lorrotec.base.view.crosslink.CrosslinkLoadingController
import de.lorrotec.base.view.crosslink.UrlCategorizer
import de.lorrotec.base.view.crosslink.WebViewState
import de.lorrotec.base.webkit.EsCookieHandler
import de.lorrotec.base.webkit.JsEventDispatcher
import de.lorrotec.base.webkit.SessionStorage
import de.lorrotec.stubs.keystore.AndroidKeyStoreProvider
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import java.security.Security
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class BaseModuleTest {

    @Test
    fun everyBaseDefinitionThatAJobReadsResolvesInTheRunningApp() {
        Security.addProvider(AndroidKeyStoreProvider()) // the credential store behind the periodic login
        val definitions: Map<String, () -> Any> = mapOf(
            "Endpoints" to { koin.get<Endpoints>() },
            "Localization" to { koin.get<Localization>() },
            "UrlCategorizer" to { koin.get<UrlCategorizer>() },
            "UrlProvider" to { koin.get<UrlProvider>() },
            "ConfigUpdateService" to { koin.get<ConfigUpdateService>() },
            "ConfigUpdateApi" to { koin.get<ConfigUpdateApi>() },
            "CookieManager" to { koin.get<CookieManager>() },
            "SessionStorage" to { koin.get<SessionStorage>() },
            "EsCookieHandler" to { koin.get<EsCookieHandler>() },
            "HostSelectionInterceptor" to { koin.get<HostSelectionInterceptor>() },
            "JsEventDispatcher" to { koin.get<JsEventDispatcher>() },
            "PeriodicAuthenticator" to { koin.get<PeriodicAuthenticator>() },
            "EsDownloadManager" to { koin.get<EsDownloadManager>() },
            "ConnectionService" to { koin.get<ConnectionService>() },
            "ConnectivityManager" to { koin.get<ConnectivityManager>() },
            "BusyStateService" to { koin.get<BusyStateService>() },
            "CrosslinkLoadingController" to {
                koin.get<CrosslinkLoadingController> { parametersOf(koin.get<SpiController>(named("webViewSpiController"))) }
            },
            "WebViewState.Callbacks" to { koin.get<WebViewState.Callbacks>() },
            "MenuVisibilityEventInterceptor" to { koin.get<MenuVisibilityEventInterceptor>() },
            "MainCoroutineDispatcher" to { koin.get<MainCoroutineDispatcher>() },
            "CoroutineDispatcher" to { koin.get<CoroutineDispatcher>() },
            "mainHandler" to { koin.get<Handler>(named("mainHandler")) },
            "rxMainThread" to { koin.get<Scheduler>(named("rxMainThread")) },
            "endpointServerUrl" to { koin.get<String>(named("endpointServerUrl")) },
            "endpointHomeUrl" to { koin.get<String>(named("endpointHomeUrl")) },
            "loggingNetworkInterceptor" to { koin.get<Interceptor>(named("loggingNetworkInterceptor")) },
            "webViewSpiControllerFactory" to { koin.get<SpiController.Factory>(named("webViewSpiControllerFactory")) },
            "menuVisibilityChangedSubject" to { koin.get<PublishSubject<Boolean>>(named("menuVisibilityChangedSubject")) },
        ) + listOf("webViewSpiController", "httpClientSpiController", "modalSpiController", "connectivitySpiController")
            .associateWith { { koin.get<SpiController>(named(it)) } } +
            listOf("loginApiHttpClient", "shopHttpClient", "webkitHttpClient", "configUpdateHttpClient")
                .associateWith { { koin.get<OkHttpClient>(named(it)) } } +
            listOf("defaultRetrofit", "stateLessRetrofit").associateWith { { koin.get<Retrofit>(named(it)) } }

        assertEquals(emptyList<String>(), definitions.filter { runCatching(it.value).isFailure }.keys.toList())
        // the web views' callbacks hear the basket changes that the shop's interceptor publishes
        assertSame(koin.get<PublishSubject<Int>>(named("basketChangedSubject")), koin.get<WebViewState.Callbacks>().basketChangedObservable)
        assertEquals(koin.get<Endpoints>().homeUrl, koin.get<String>(named("endpointHomeUrl")))
    }
}
