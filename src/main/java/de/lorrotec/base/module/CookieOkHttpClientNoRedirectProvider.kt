/*
 * Builds an OkHttpClient that stores cookies through the EsCookieHandler and caches responses on
 * disk. It returns redirect responses to the caller instead of following them. The cookie handler,
 * the host-selection interceptor and the named logging network interceptor all come from the
 * scope, so those definitions must resolve when invoke runs.
 */
package de.lorrotec.base.module

import de.lorrotec.base.http.AppRequestHeaderInterceptor
import de.lorrotec.base.http.HostSelectionInterceptor
import de.lorrotec.base.webkit.EsCookieHandler
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class CookieOkHttpClientNoRedirectProvider(
    private val userAgent: String
) : (Scope, DefinitionParameters) -> OkHttpClient {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): OkHttpClient {
        val cookieManager = scope.get<EsCookieHandler>()
        val cookieJar = JavaNetCookieJar(cookieManager)
        // The size is 20,971,520 bytes (20 MiB). The factors are Int, and their product fits in
        // Int before it is widened to Long.
        val cacheSize: Long = 10 * 1024 * 1024 * 2
        val myCache = Cache(File(scope.androidContext().cacheDir, "shop_http"), cacheSize)
        val hostSelectionInterceptor = scope.get<HostSelectionInterceptor>()

        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .addInterceptor(hostSelectionInterceptor)
            .addNetworkInterceptor(AppRequestHeaderInterceptor(userAgentValue = userAgent))
            .addNetworkInterceptor(scope.get<Interceptor>(named(BaseModule.NAMED_LOGGING_NETWORK_INTERCEPTOR)))
            .followRedirects(false)
            .followSslRedirects(false)
            .cache(myCache)
            .build()
    }
}
